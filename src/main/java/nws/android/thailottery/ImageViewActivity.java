package nws.android.thailottery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one image full screen: IMAGE_URL (a web address when LOAD_FROM is "WEB", else a file path).
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);

        String mImageURL = getIntent().getStringExtra("IMAGE_URL");

        ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
        Glide.with(this)
                .load(mImageURL)
                .into(ivImage);
    }
}
