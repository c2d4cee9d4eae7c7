/*
 * Draws the launched activity's whole window into an ARGB_8888 bitmap and writes it as PNG; native
 * graphics mode is what puts real pixels in the bitmap. It then asks the grid's adapter for each
 * cell to print its label.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README): launches it, saves target/main_screen.png and
 * prints the grid's labels. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity activity = Launcher.launch();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view has not been laid out, since its width or height
		// is then 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView grid = activity.findViewById(R.id.gridView_main);
		System.out.println(activity.getClass().getSimpleName() + " shows:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each cell anew with no convertView, so cells that are off screen are listed
			// too.
			TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.main_gridview_text);
			System.out.println("  " + label.getText());
		}
		System.out.println("screen saved to target/main_screen.png");
	}
}
