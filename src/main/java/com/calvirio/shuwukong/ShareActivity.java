/*
 * Displays a QR code for a URL passed in the "url" extra, drawn behind a transparent status bar.
 * onCreate binds the views and reads the URL, then renders the code into the image view. It also
 * wires the copy, save, long-press and back actions to listener classes that each receive this
 * activity. start() launches the screen with the URL attached.
 */
package com.calvirio.shuwukong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvilia.task.pro.share.BackClickListener;
import com.melvilia.task.pro.share.CopyClickListener;
import com.melvilia.task.pro.share.QrCodeLongClickListener;
import com.melvilia.task.pro.share.SaveImageClickListener;
import com.youzhuanhezi0805.R;

public class ShareActivity extends AppCompatActivity {
    public ImageView backImageView;
    public TextView copyTextView;
    public TextView saveImageTextView;
    public ImageView quickCodeImageView;
    public ConstraintLayout parentLayout;
    /**
     * Read from the Intent before showQrCode runs, which encodes it.
     */
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);

        Window window = getWindow();
        // From API 21 the content draws behind a transparent status bar with a stable fullscreen
        // layout; older versions use the translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Views must be bound first, because showQrCode and the listener setup below use these
        // fields.
        initViews();
        url = getIntent().getStringExtra("url");
        showQrCode();
        copyTextView.setOnClickListener(new CopyClickListener(this));
        saveImageTextView.setOnClickListener(new SaveImageClickListener(this));
        quickCodeImageView.setOnLongClickListener(new QrCodeLongClickListener(this));
        backImageView.setOnClickListener(new BackClickListener(this));
    }

    private void initViews() {
        backImageView = findViewById(R.id.back_iv);
        copyTextView = findViewById(R.id.copy_tv);
        saveImageTextView = findViewById(R.id.save_img_tv);
        quickCodeImageView = findViewById(R.id.quick_code_iv);
        parentLayout = findViewById(R.id.parent_layout);
    }

    private void showQrCode() {
        try {
            // A 400 by 400 size is requested, but the loops use the matrix's reported width and
            // height; only WriterException is caught, and in that case the image view gets no
            // bitmap.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) goes to index y * width + x, so x=3, y=2 in a
                    // 400-wide matrix lands at 803; set modules are black, the rest white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            quickCodeImageView.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context,String url){
        Intent intent = new Intent(context, ShareActivity.class);
        // NEW_TASK allows launching from any Context, and the URL travels as the "url" extra that
        // onCreate reads.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }
}
