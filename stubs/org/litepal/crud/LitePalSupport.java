// Stand-in for LitePal (org.litepal): base class of the models LitePal keeps in SQLite tables.
package org.litepal.crud;

public class LitePalSupport {
}
