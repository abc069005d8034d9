package mirenix.bcmeppel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a user would: the launcher, the app id given with -Dapp=..., then the main screen,
 * whose labels are printed and whose picture is saved to target/start.png. Not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		MainActivity main = ClubApp.start(System.getProperty("app", "126"));
		StringBuilder labels = new StringBuilder("Main screen:");
		for (int id : ClubApp.LABELS) {
			TextView label = (TextView) main.findViewById(id);
			if (label.isShown() && label.getText().toString().trim().length() > 0) {
				labels.append(" [").append(label.getText()).append("]");
			}
		}
		System.out.println(labels);
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File out = new File(System.getProperty("build.dir", "target"), "start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
