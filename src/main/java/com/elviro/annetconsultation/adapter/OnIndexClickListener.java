/*
 * Callback receiving the int position of an index click.
 */
package com.elviro.annetconsultation.adapter;

public interface OnIndexClickListener {
	void onIndexClick(int position);
}
