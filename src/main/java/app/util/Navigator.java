/*
 * Starts app screens and external links through Intents. Most methods take any object and resolve
 * a Context with AppUtils.contextOf. The viewer methods pass the book id as the "ebook_id" extra
 * and start the viewer for a result with request code 30001.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.model.LocalBook;

import com.nortavia.arabook.ui.ViewerActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.home.LoginActivity;

public abstract class Navigator {
	public static void startActivity2(Object any, Class theClass) {
		Intent intent = new Intent(AppUtils.contextOf(any), theClass);
		AppUtils.contextOf(any).startActivity(intent);
	}

	public static void openUri(Object any, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AppUtils.contextOf(any).startActivity(intent);
	}

	public static void openLogin(Object any) {
		Intent intent = new Intent(AppUtils.contextOf(any), LoginActivity.class);
		AppUtils.contextOf(any).startActivity(intent);
	}

	public static void openHome(Object any) {
		Intent intent = new Intent(AppUtils.contextOf(any), HomeActivity.class);
		AppUtils.contextOf(any).startActivity(intent);
	}

	public static void openViewer(Activity activity, LocalBook book) {
		Intent intent = new Intent(activity, ViewerActivity.class);
		intent.putExtra("ebook_id", book.getBookId());
		// Code that handles the result must match the request code 30001, which
		// openViewerFromFragment also uses.
		activity.startActivityForResult(intent, 30001);
	}

	public static void openViewerFromFragment(Fragment fragment, LocalBook book) {
		Intent intent = new Intent(AppUtils.contextOf(fragment), ViewerActivity.class);
		intent.putExtra("ebook_id", book.getBookId());
		// Starting from the fragment sends the result to the fragment's onActivityResult.
		fragment.startActivityForResult(intent, 30001);
	}
}
