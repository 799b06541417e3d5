/*
 * Lets a subclass pick an image with the system content picker and keeps a private copy of it.
 * startSelectImage launches the picker, and onActivityResult copies the chosen content into the
 * app cache and records the copy's absolute path, which getImageFilePath then returns.
 */
package mmm.slpck.kdi.Image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 * 갤러리에서 사진 선택 : 고른 사진을 temp 폴더에 복사해 두고 그 경로를 돌려준다.
 * </pre>
 */
public class ImageSelectHelperActivity extends Activity {

    private static final int REQ_SELECT_IMAGE = 1;
    /**
     * Stays "" until a copy succeeds, and a failed later copy leaves the previous path in place.
     */
    private String mImageFilePath = "";

    protected void startSelectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_SELECT_IMAGE);
    }

    protected String getImageFilePath() {
        return mImageFilePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results with no URI leave the path unchanged.
        if (requestCode != REQ_SELECT_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        File dir = new File(getCacheDir(), "temp");
        dir.mkdirs();
        // The millisecond timestamp gives each pick its own file name.
        File file = new File(dir, "select_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            mImageFilePath = file.getAbsolutePath();
        } catch (IOException e) {
            Log.i("MIN", "image copy : " + e);
        }
    }
}
