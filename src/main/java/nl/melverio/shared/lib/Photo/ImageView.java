/*
 * A full-screen image panel that inflates the shared image_viewer layout into this RelativeLayout.
 * It fills the NetworkTouchImageView either from a URL, using the image loader that the
 * GlobalState application object provides, or from a local drawable. Tapping the save control
 * writes the loaded bitmap as a JPEG into the public Pictures directory. It then broadcasts a
 * media-scan request so the gallery picks up the new file.
 */
package nl.melverio.shared.lib.Photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;

public class ImageView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener
{
    NetworkTouchImageView networkTouchImageView;
    TextView imageText;
    Context context;

    public ImageView(Context context, String url,  String text)
    {
        super(context);

        // Inflating must come first, because the findViewById calls below only find the image,
        // text and save views once the layout is attached to this view.
        inflate(context, R.layout.image_viewer, this);
        // Only this constructor stores the context field; the other two constructors leave it
        // null.
        this.context = context;

        networkTouchImageView = (NetworkTouchImageView) findViewById(R.id.image_viewer_image);
        // The application object must be a GlobalState, or this cast throws a ClassCastException
        // and the view cannot be built.
        networkTouchImageView.setImageUrl(url, ((GlobalState) ImageView.this.getContext().getApplicationContext()).getImageLoader(this.getContext()));

        imageText = (TextView) findViewById(R.id.image_viewer_text);
        imageText.setText(text);
        imageText.setVisibility(VISIBLE);

        findViewById(R.id.image_viewer_save).setOnClickListener(this);
    }

    public ImageView(Context context, String url)
    {
        super(context);

        inflate(context, R.layout.image_viewer, this);

        networkTouchImageView = (NetworkTouchImageView) findViewById(R.id.image_viewer_image);
        networkTouchImageView.setImageUrl(url, ((GlobalState) ImageView.this.getContext().getApplicationContext()).getImageLoader(this.getContext()));

        findViewById(R.id.image_viewer_save).setOnClickListener(this);
    }


    public ImageView(Context context, int resurce)
    {
        super(context);
        inflate(context, R.layout.image_viewer, this);

        networkTouchImageView = (NetworkTouchImageView) findViewById(R.id.image_viewer_image);
        networkTouchImageView.setImageResource(resurce);
        findViewById(R.id.image_viewer_save).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false leaves every touch event unconsumed, so the view's own handlers still
        // receive it.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The timestamp only forms the file name prefix. createTempFile adds its own unique
        // digits, so two saves within the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        // Nothing is saved before the network image has loaded, nor from a view built from a
        // resource, which has no image request.
        if (networkTouchImageView.mImageContainer == null || networkTouchImageView.mImageContainer.getBitmap() == null)
            return;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);

            FileOutputStream fos = new FileOutputStream(image);

            // Quality 100 asks for the least lossy JPEG encoding of the in-memory bitmap.
            networkTouchImageView.mImageContainer.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);

            // The stream is closed before the scan broadcast so the media scanner reads a complete
            // file.
            fos.close();


            galleryAddPic(image);

            Toast.makeText(getContext(), R.string.foto_opgeslagen, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // On any I/O failure the error is only logged, and no confirmation toast is shown.
            e.printStackTrace();

        }

    }

    private void galleryAddPic(File image) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(image);
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
    }
}
