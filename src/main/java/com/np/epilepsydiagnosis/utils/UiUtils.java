package com.np.epilepsydiagnosis.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.R;

/**
 * Font paths and small helpers shared by the screens.
 */
public class UiUtils {

	public static final String DROIDSANS = "fonts/DroidSans.ttf";
	public static final String DROIDSERIF_BOLD = "fonts/DroidSerif-Bold.ttf";
	public static final String DROIDSERIF_REGULAR = "fonts/DroidSerif-Regular.ttf";
	public static final String CUSTOM_FONT_PATH_TAHOMA = "fonts/Tahoma.ttf";

	public static void showToast(Context context, View view, String message) {
		showToast(context, view, message, new Toast(context));
	}

	/**
	 * Shows the message in the custom toast layout, reusing the toast given.
	 */
	public static void showToast(Context context, View view, String message, Toast toast) {
		View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) layout.findViewById(R.id.text)).setText(message);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void hideKeyboard(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * The keyboard is taken as shown when it covers more than a quarter of the window.
	 */
	public static boolean isKeyboardVisible(Activity activity) {
		View root = activity.getWindow().getDecorView().getRootView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		return root.getHeight() - visible.bottom > root.getHeight() / 4;
	}
}
