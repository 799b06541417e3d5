/*
 * Clears the background, image and child views under one view of an activity when its screen ends.
 * unbindReferences finds the view by id and clears the view itself. If it is a ViewGroup, it then
 * walks the tree depth first, clearing each child before the parent is emptied. Any Throwable on
 * the way is printed, not thrown.
 */
package mmm.slpck.kdi.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * <pre>
 * 화면 종료 시 뷰의 이미지, 배경, 자식 뷰 참조를 풀어 메모리를 돌려준다.
 * </pre>
 */
public class ViewUnbindHelper {

	public static void unbindReferences(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		// An id with no view in the layout does nothing.
		if (view == null) {
			return;
		}
		try {
			unbindViewReferences(view);
			if (view instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) view);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void unbindViewGroupReferences(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			unbindViewReferences(child);
			if (child instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) child);
			}
		}
		// AdapterView throws on removeAllViews, because its children come from its adapter, so
		// those groups keep their child views.
		if (!(viewGroup instanceof AdapterView)) {
			viewGroup.removeAllViews();
		}
	}

	private static void unbindViewReferences(View view) {
		if (view.getBackground() != null) {
			// Drops the drawable's callback first, so the old drawable no longer holds a reference
			// back to this view.
			view.getBackground().setCallback(null);
		}
		view.setBackground(null);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof WebView) {
			((WebView) view).destroy();
		}
	}
}
