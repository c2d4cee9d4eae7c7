/*
 * Full-screen viewer that shows fifteen images in a Gallery, with a caption for each. The arrows
 * and the gallery share index: an arrow click changes it and calls setSelection. The selection
 * listener then sets index from the selected position, shows a toast with the 1-based number and
 * sets the caption. Swipes therefore keep the arrows in step. The back button only finishes the
 * activity.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class InfoActivity extends Activity {

	private ImageView left,right;
	private TextView text = null;
	private Gallery gallery = null;
	private Button backBtn = null;
	/**
	 * Mirrors the gallery's selected position; the arrow checks keep it between 0 and 14.
	 */
	private int index = 0;
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.main_about_info);
        setTitle(getString(R.string.main_function_about_info));
		
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image sizes come from the screen height. A height of 800 pixels gives 600 for the
        // second size argument and 360 for the first.
        int screenHeight = dm.heightPixels;
        
        int[] imageArray = { R.drawable.info_1, R.drawable.info_2, R.drawable.info_3, R.drawable.info_4, R.drawable.info_5, 
        					 R.drawable.info_6, R.drawable.info_7, R.drawable.info_8, R.drawable.info_9, R.drawable.info_10,
        					 R.drawable.info_11,R.drawable.info_12,R.drawable.info_13,R.drawable.info_14,R.drawable.info_15};
        
        // Must match imageArray in length and order, because one gallery position indexes both
        // arrays.
        final int []textArray=new int [] {R.string.info_img_1, R.string.info_img_2, R.string.info_img_3, R.string.info_img_4, R.string.info_img_5,
        					 R.string.info_img_6, R.string.info_img_7, R.string.info_img_8, R.string.info_img_9, R.string.info_img_10,
        					 R.string.info_img_11, R.string.info_img_12, R.string.info_img_13, R.string.info_img_14, R.string.info_img_15}; 
                
        gallery = (Gallery) findViewById(R.id.main_about_info_gallery);
        text = (TextView) findViewById(R.id.main_about_info_textView);
        backBtn = (Button) findViewById(R.id.main_about_info_button_back);
        left = (ImageView) findViewById(R.id.main_about_info_imageVie_left);
        right = (ImageView) findViewById(R.id.main_about_info_imageVie_right);
        
        
        left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// At position 0 the left arrow only shows a toast, so index never goes negative.
				if (index > 0){
					index--;				
					gallery.setSelection(index);
				} else 
					Toast.makeText(InfoActivity.this, "已經是第一張無法再往前了", Toast.LENGTH_SHORT).show();
			}
		});
        
        right.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The upper bound is textArray.length - 1, which is 14, so index stays a valid
				// position in both arrays.
				if (index < textArray.length -1){
					index++;				
					gallery.setSelection(index);
				} else 
					Toast.makeText(InfoActivity.this, "已經是最後一張無法再往後了", Toast.LENGTH_SHORT).show();
			}
		});
        
        backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();				
			}		
        });
        
        //取得長寬設定最終顯示大小
        MyGallery mg = new MyGallery(this, imageArray, (int)((screenHeight-200)*0.6), screenHeight-200);
        gallery.setAdapter(mg.getImageAdapter());
        // With fling callbacks off, onItemSelected fires once the fling settles, not for every
        // image it passes.
        gallery.setCallbackDuringFling(false);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Keeps index in step with swipes so a later arrow click moves from the image
				// being shown.
				index = position;
				Toast.makeText(InfoActivity.this, "第" +(index +1) +"張", Toast.LENGTH_SHORT).show();
				text.setText(textArray[index]);	
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
}
