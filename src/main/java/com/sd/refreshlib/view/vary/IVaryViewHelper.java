/*
 * A contract for replacing a target view with another view or layout id, and for restoring the
 * original.
 */
package com.sd.refreshlib.view.vary;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {

	View getView();
	View getCurrentLayout();
	Context getContext();

	void restoreView();
	void showLayout(View view);
	View inflate(int layoutId);
	void showLayout(int layoutId);
}
