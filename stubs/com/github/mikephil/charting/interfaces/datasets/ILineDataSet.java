// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the data set type a LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;

public interface ILineDataSet {
    YAxis.AxisDependency getAxisDependency();
}
