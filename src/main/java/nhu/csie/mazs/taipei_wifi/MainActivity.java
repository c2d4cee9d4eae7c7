/*
 * Builds the app's home screen: a grid of eleven icons, each running one action, with an ad banner
 * and a grid height sized to the display. Each search path ends by starting MapViewActivity with a
 * searchMode int and a keyword string, then finishing this activity. The search paths are specific
 * place, kind, area, nearby, and voice search, whose results arrive in onActivityResult. The
 * config, statistics and account dialogs read and write the private preferences file
 * "mazs.taipeiWIFI", and config also starts or stops JudgeHotspotService. The icon array filled in
 * initGridView is shared by index with the click switch and with each dialog's title icon.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for the main menu. onCreate and initGridView fill the instance fields before any click
 * can reach the dialogs. The dialogs read gridView_img for their icons and hotspotData for their
 * spinner contents.
 */
public class MainActivity extends Activity {
	/**
	 * Recognizer from the most recent tap on the voice icon. It is static so onActivityResult can
	 * check the returned request code and read results from the same object that started
	 * recognition. It stays null until the voice icon is tapped.
	 */
	private static VoiceRecognition vr = null;
	/**
	 * Account category picked in the account dialog: 1 after the free radio button, 2 after the
	 * pay one; starts at 1.
	 */
	private static int whichkind = 1;

	private GridView gridView = null;		// Main GridView
	private int[] gridView_img = null;		// Main GridView圖片
	private String[] gridView_text = null;	// Main GridView名稱
	
	/**
	 * Source of the kind, type and area lists shown in the search dialogs' spinners.
	 */
	private HotspotData hotspotData = null;
	/**
	 * Preferences handle assigned by Dialog_Statistics and read by its OK button; the config and
	 * account dialogs use their own local handle to the same file instead.
	 */
	private SharedPreferences settings = null;

	/**
	 * Latest voice results, kept in a field so the list dialog's click handler can index into the
	 * same list that was shown.
	 */
	private ArrayList<String> results = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below and in initGridView, which
		// look views up in it.
		setContentView(R.layout.activity_main);
		
		// Set AdView( Google AdManager )
		AdView ad = (AdView) findViewById(R.id.adView);
		ad.loadAd(new AdRequest()); 
		
		// Create HotspotData() Object
		hotspotData = new HotspotData(MainActivity.this, 2, null);
		
		// Set GridView
		initGridView();
		
		// 取出螢幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		
		// 設定GridView寬度為螢幕寬度，高度為螢幕高度-100(廣告的高度)
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// FILL_PARENT width with a fixed height: on a display 1280 pixels tall the grid becomes
		// 1180 pixels tall.
		params.height = height - 100;
		gridView.setLayoutParams(params);
	}
	
	/**
	 * Builds the grid adapter from two parallel arrays of length 11. Index n in both arrays is
	 * grid item n and case n in GridViewItemClick. Adding, removing or reordering an entry
	 * therefore means changing all three together, plus the setIcon(gridView_img[n]) calls in the
	 * dialogs.
	 */
	private void initGridView() {	// -------------------------------------------------來源：activity_main.xml----------------------------
		// 設定螢幕尺寸(判斷手機是否為橫向)
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// ---------------------------------設定Main GridView---------------------------------
		gridView = (GridView) findViewById(R.id.gridView_main);
		// Landscape means wider than tall, for example 1280x720, and gets five columns with wide
		// vertical spacing. In portrait the column count and spacing from the layout stay in
		// force.
		if(width > height) {
			gridView.setNumColumns(5);
			gridView.setVerticalSpacing(200);
		}

		gridView_img = new int[11];
		gridView_text = new String[11];

		gridView_img[0] = R.drawable.main_specific_locations;
		gridView_img[1] = R.drawable.main_nearby;
		gridView_img[2] = R.drawable.main_kind;
		gridView_img[3] = R.drawable.main_area;
		gridView_img[4] = R.drawable.main_about;
		gridView_img[5] = R.drawable.send_mail_icon;
		gridView_img[6] = R.drawable.main_config;
		gridView_img[7] = R.drawable.main_statistics;
		gridView_img[8] = R.drawable.main_account;
		gridView_img[9] = R.drawable.main_exit;
		gridView_img[10] = R.drawable.main_add;


		gridView_text[0] = this.getString(R.string.main_function_specific_locations);
		gridView_text[1] = this.getString(R.string.main_function_nearby);
		gridView_text[2] = this.getString(R.string.main_function_kind);
		gridView_text[3] = this.getString(R.string.main_function_area);
		gridView_text[4] = this.getString(R.string.main_function_about);
		gridView_text[5] = this.getString(R.string.main_function_send_mail);
		gridView_text[6] = this.getString(R.string.main_function_config);
		gridView_text[7] = this.getString(R.string.main_function_statistics);
		gridView_text[8] = this.getString(R.string.main_function_account);
		gridView_text[9] = this.getString(R.string.main_function_exit);
		gridView_text[10] = this.getString(R.string.main_function_addhotspot);

		// Each map holds one cell: "GridView_Img" carries the drawable id and "GridView_Text" the
		// label; these keys must match the from-array given to SimpleAdapter.
		ArrayList<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();
		for(int i=0; i<gridView_img.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("GridView_Img", gridView_img[i]);
			map.put("GridView_Text", gridView_text[i]);
			item.add(map);
		}

		// SimpleAdapter binds the two keys, in order, to main_gridview_img and main_gridview_text
		// inside main_gridview; an int bound to an ImageView is used as an image resource id.
		SimpleAdapter saImageItems = new SimpleAdapter(
				MainActivity.this, item, R.layout.main_gridview,
				new String[] {"GridView_Img","GridView_Text"}, 
				new int[] {R.id.main_gridview_img, R.id.main_gridview_text}
		);

		gridView.setAdapter(saImageItems);
		// The listener receives the clicked position, which is the array index filled above.
		gridView.setOnItemClickListener(new GridViewItemClick());
	}
	
	/**
	 * Dispatches a grid tap by its position. Search actions start MapViewActivity and then finish
	 * this activity, so Back from the map does not return here. The other cases open dialogs over
	 * this screen.
	 */
	class GridViewItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick (AdapterView<?> arg0, View arg1, int which, long arg3) {	// 監聽 input 所點擊的動作-----來源：activity_main.xml file
			switch(which) {		// 設定對應不同的事情
			case 0:		// 特定位置
				Dialog_Specific_Locations();
				break;
			case 1:		// 附近位置
				// Nearby search needs no input, so it goes straight to the map with mode 2 and a
				// null keyword.
				Intent i = new Intent(MainActivity.this, MapViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("searchMode", 2);
				bundle.putString("keyword", null);
				i.putExtras(bundle);
				startActivity(i);
				finish();
				break;
			case 2:		// 類別
				Dialog_Kind();
				break;
			case 3:		// 區域
				Dialog_Area();
				break;
			case 4:		// 關於
				Dialog_About();
				break;
			case 5:		// 回報問題
				Dialog_SendMail();
				break;
			case 6:		// 設定
				Dialog_Config();
				break;
			case 7:
				Dialog_Statistics();
				break;
			case 8:
				Dialog_Account();
				break;
			case 9:		// 結束程式
				// finish() alone does not stop JudgeHotspotService if the config dialog started
				// it.
				finish();
				break;
			case 10:	// 新增熱點
				// Placeholder action: Dialog_AddHotspot only shows a short toast.
				Dialog_AddHotspot();
				break;
			
			}
		}
	}
	
	/**
	 * Dialog for typing or dictating a place. OK with text searches for that text as mode 1; OK
	 * with an empty box falls back to a nearby search as mode 2. Dictated text does not go into
	 * the box: recognition results come back through onActivityResult, which offers its own list.
	 */
	private void Dialog_Specific_Locations() {	// 特定位置
		View alert_view = LayoutInflater.from(this).inflate(R.layout.main_specific_locations, null);	/**R.layout.main_specific_locations file*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_specific_locations));
		builder.setView(alert_view);
		
		final EditText edit_specific = (EditText) alert_view.findViewById(R.id.main_specific_locations_editText);
		ImageView voiceImg = (ImageView) alert_view.findViewById(R.id.main_specific_locations_voice_imageView);
		voiceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	// 按下後開始聽寫
				// A fresh recognizer replaces the static one on every tap, so onActivityResult
				// checks against the newest request.
				vr = new VoiceRecognition(MainActivity.this);
				vr.setVoiceRecognitionDialogTitle(MainActivity.this.getString(R.string.main_function_specific_locations_voice_title));
		        vr.startRecogition_downloadVoiceSearch();
			}
		});
		
		AlertDialog dialog = builder.setPositiveButton(this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {	// 開啟MapView Activity
				// The text is not trimmed, so even a single space counts as a place name; only an
				// empty box switches to nearby search.
				if(!edit_specific.getText().toString().equals("") && edit_specific.getText() != null) {
					Intent i = new Intent(MainActivity.this, MapViewActivity.class);
					Bundle bundle = new Bundle();
					// searchMode tells the map screen how to read "keyword": 1 is a specific
					// place, 2 is nearby with a null keyword, 3 is "door&type", and 4 is an area.
					bundle.putInt("searchMode", 1);						// searchMode=1 表示特定位置的方式。
					bundle.putString("keyword", edit_specific.getText().toString());
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
				else {
					Intent i = new Intent(MainActivity.this, MapViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("searchMode", 2);
					bundle.putString("keyword", null);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
			}
		})
		.setNegativeButton(this.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		})
		.setIcon(gridView_img[0])
		.create();
		dialog.show();
	}
	
	/**
	 * Dialog with two spinners, door kind and hotspot type, whose selections are joined into the
	 * mode 3 keyword.
	 */
	private void Dialog_Kind() {	// 類別Dialog
		View alert_view = LayoutInflater.from(this).inflate(R.layout.main_kind, null);	/**R.layout.main_kind file*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_kind));
		builder.setView(alert_view);
		
		final Spinner spinner_kind = (Spinner) alert_view.findViewById(R.id.main_kind_kind_spinner);
		// The "_haveNull" lists come from HotspotData; when a getter returns null, that spinner is
		// left without an adapter.
		String[] spinnerAry = hotspotData.getDoorKind_haveNull();
		if(spinnerAry != null) {
			ArrayAdapter adapter = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_kind.setAdapter(adapter);
		}
		final Spinner spinner_type = (Spinner) alert_view.findViewById(R.id.main_kind_type_spinner);
		spinnerAry = hotspotData.getHotspotType_haveNull();
		if(spinnerAry != null) {
			ArrayAdapter adapter = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_type.setAdapter(adapter);
		}
		
		AlertDialog dialog = builder.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() { 
	    	public void onClick(DialogInterface arg0, int arg1) {
	    		Intent i = new Intent(MainActivity.this, MapViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("searchMode", 3);
				// The keyword is "door&type", with door first, and is split on "&" by the map
				// screen. Keep this order and separator in step with that parsing.
				bundle.putString("keyword", spinner_kind.getSelectedItem().toString()   +   "&"   +   spinner_type.getSelectedItem().toString());	// 組合字串並且使用"&"分割，欲傳遞給MapView Activity做分析
				i.putExtras(bundle);
				startActivity(i);
				finish();
	    	}
		})
		.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 

			}
		})
		.setIcon(gridView_img[2])
        .create();
		dialog.show();
	}
	
	/**
	 * Dialog with one area spinner; OK passes the selected label unchanged as the mode 4 keyword.
	 */
	private void Dialog_Area() {	// 區域Dialog
		View alert_view = LayoutInflater.from(this).inflate(R.layout.main_area, null);	/**R.layout.main_area file*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_area));
		builder.setView(alert_view);
		
		final Spinner spinner_area = (Spinner) alert_view.findViewById(R.id.main_area_spinner);
		String[] spinnerAry = hotspotData.getAreaKind_haveNull();
		if(spinnerAry != null) {
			ArrayAdapter adapter = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_area.setAdapter(adapter);
		}
		
		AlertDialog dialog = builder.setPositiveButton(this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() { 
	    	public void onClick(DialogInterface arg0, int arg1) {
	    		Intent i = new Intent(MainActivity.this, MapViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("searchMode", 4);
				bundle.putString("keyword", spinner_area.getSelectedItem().toString());
				i.putExtras(bundle);
				startActivity(i);
				finish();
	    	}
		})
		.setNegativeButton(this.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 

			}
		})
		.setIcon(gridView_img[3])
        .create();
		dialog.show();
	}
	
	/**
	 * About dialog with four buttons. Three of them open an address from string resources with
	 * ACTION_VIEW and leave the dialog open underneath. The info button starts InfoActivity and
	 * dismisses the dialog.
	 */
	private void Dialog_About() {	// 關於Dialog
		View alert_view = LayoutInflater.from(this).inflate(R.layout.main_about, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_about));
		builder.setView(alert_view);
		
		Button goWeb = (Button) alert_view.findViewById(R.id.main_about_button);
		Button goInfo = (Button) alert_view.findViewById(R.id.main_about_button_info);
		Button goVideo = (Button) alert_view.findViewById(R.id.main_about_button_video);
		Button goGoogleplay = (Button) alert_view.findViewById(R.id.main_about_button_googleplay);
		
		
		// Created before the button listeners are attached and declared final so the info button's
		// handler can dismiss it.
		final AlertDialog dialog = builder.setPositiveButton(this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface arg0, int arg1) {

			}
		})
		.setIcon(gridView_img[4])
		.create();
		
		// 前往作者的WebSite - Button
		goWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(MainActivity.this.getString(R.string.main_function_about_web_address));
				// ACTION_VIEW lets the system choose an app that handles the parsed address.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		// 前往App介紹 - Button
		goInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, InfoActivity.class);
				startActivity(i);
				
				// Dismissed after starting InfoActivity so the dialog is not still showing when
				// the user comes back.
				dialog.dismiss();
			}
		});
		
		// 前往作者的Video - Button
		goVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(MainActivity.this.getString(R.string.main_function_about_video_address));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		// 前往googleplay - Button
		goGoogleplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(MainActivity.this.getString(R.string.main_function_about_googleplay_address));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		// show Dialog
		dialog.show();
	}
	
	/**
	 * Feedback dialog. Nonempty text is sent through an ACTION_SEND chooser, with the address,
	 * subject and chooser title taken from string resources. Empty text just closes the dialog.
	 */
	private void Dialog_SendMail() {	// 回報問題Dialog
		View alert_view = LayoutInflater.from(this).inflate(R.layout.main_send_mail, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_send_mail));
		builder.setView(alert_view);
		
		final EditText input = (EditText) alert_view.findViewById(R.id.main_send_mail_editText);
		
		AlertDialog dialog = builder.setPositiveButton(this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface arg0, int arg1) {
				if(input.getText().toString() != null && !input.getText().toString().equals("")) {
					Intent it = new Intent(android.content.Intent.ACTION_SEND); 
					String[] tos = { MainActivity.this.getString(R.string.main_function_send_mail_address_of_developer) };
					it.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		 
					it.putExtra(android.content.Intent.EXTRA_TEXT, input.getText().toString());
					it.putExtra(android.content.Intent.EXTRA_SUBJECT, MainActivity.this.getString(R.string.main_function_send_mail_subject));
					// The type "message/rfc822" limits the chooser to apps that declare they
					// handle email messages.
					it.setType("message/rfc822");
					// createChooser shows the picker each time instead of using a remembered
					// default app.
					startActivity(Intent.createChooser(it, MainActivity.this.getString(R.string.main_function_send_mail_choose_tip)));
				}
			}
		})
		.setNegativeButton(this.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 

			}
		})
		.setIcon(gridView_img[5])
        .create();
		
		dialog.show();
	}
	
	/**
	 * Settings dialog. Opening it loads each control from preferences, with these defaults:
	 * station index 0, mode 0, avoid 0, update 30 s, distance 1000 m, service off, only-find off.
	 * OK validates the two numbers, writes every key in one commit and starts or stops
	 * JudgeHotspotService to match the checkbox. Cancel writes nothing.
	 */
	private void Dialog_Config() {	// 設定Dialog
		// 取出設定檔
		String PREFS_NAME = "mazs.taipeiWIFI";
		// Same file name as the statistics and account dialogs; this local handle shadows the
		// field of the same name.
		final SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		
		// Inflate main_config.xml file.
		LayoutInflater inflater = LayoutInflater.from(this);
		View alert_view = inflater.inflate(R.layout.main_config, null);		// R.layout.main_config file
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_config));
		builder.setView(alert_view);
		
		final Spinner spinner_amount = (Spinner) alert_view.findViewById(R.id.main_config_amount_spinner);
		// Entries are station counts as text. The position is saved as an index and the text as a
		// number, so the spinner can reopen on the same row. Index 0 and index 5 both hold "10",
		// and a fresh install shows index 0.
		String[] spinnerAry = new String[14];
		spinnerAry[0] = "10";
		spinnerAry[1] = "3";
		spinnerAry[2] = "5";
		spinnerAry[3] = "6";
		spinnerAry[4] = "8";
		spinnerAry[5] = "10";
		spinnerAry[6] = "12";
		spinnerAry[7] = "15";
		spinnerAry[8] = "20";
		spinnerAry[9] = "35";
		spinnerAry[10] = "50";
		spinnerAry[11] = "75";
		spinnerAry[12] = "100";
		spinnerAry[13] = "150";
		if(spinnerAry != null) {
			ArrayAdapter adapter = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_amount.setAdapter(adapter);
			// The stored index only means something against this exact array; reordering or
			// shortening it changes which row an old index selects.
			spinner_amount.setSelection(settings.getInt("numberOfStationsIndexOfAry", 0));  // 設定spinner_amount上次記錄的index
		}
		
		final Spinner spinner_mode = (Spinner) alert_view.findViewById(R.id.main_config_mode_spinner);
		// Index 0 is driving and 1 walking; only the index is saved, as numberOfModeIndexOfAry.
		String[] spinnerAry1 = new String[2];
		spinnerAry1[0] = this.getString(R.string.main_function_config_mode_driving);
		spinnerAry1[1] = this.getString(R.string.main_function_config_mode_walking);
		if(spinnerAry1 != null) {
			ArrayAdapter adapter = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry1);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_mode.setAdapter(adapter);
			spinner_mode.setSelection(settings.getInt("numberOfModeIndexOfAry", 0));  // 設定spinner_mode上次記錄的index
		}
		
		final Spinner spinner_avoid = (Spinner) alert_view.findViewById(R.id.main_config_avoid_spinner);
		// Index 0 avoids nothing, 1 tolls and 2 highways; only the index is saved.
		String[] spinnerAry2 = new String[3];
		spinnerAry2[0] = this.getString(R.string.main_function_config_avoid_none);
		spinnerAry2[1] = this.getString(R.string.main_function_config_avoid_tolls);
		spinnerAry2[2] = this.getString(R.string.main_function_config_avoid_highways);
		if(spinnerAry2 != null) {
			ArrayAdapter adapter = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry2);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			spinner_avoid.setAdapter(adapter);
			spinner_avoid.setSelection(settings.getInt("numberOfAvoidIndexOfAry", 0));  // 設定spinner_avoid上次記錄的index
		}
		
		final EditText edit_update = (EditText) alert_view.findViewById(R.id.main_config_edittext_update);
		// Shows the saved seconds, or 30 when none were saved.
		edit_update.setText(String.valueOf(settings.getInt("UpdateTime", 30)));
		final EditText edit_distance = (EditText) alert_view.findViewById(R.id.main_config_edittext_distance);
		// Shows the saved meters, or 1000 when none were saved.
		edit_distance.setText(String.valueOf(settings.getInt("Distance", 1000)));
		
		ImageView info = (ImageView) alert_view.findViewById(R.id.main_config_info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info icon opens a separate notice dialog on top; the settings dialog stays
				// open beneath it.
				new AlertDialog.Builder(MainActivity.this)
				.setIcon(R.drawable.info_blue)
                .setTitle(MainActivity.this.getString(R.string.notification_title))
                .setMessage(MainActivity.this.getString(R.string.notification_info))
                .setPositiveButton(MainActivity.this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    	
                    }
                })
                .show();
			}
		});
		
		final CheckBox checkBox = (CheckBox) alert_view.findViewById(R.id.main_config_checkBox);
		final CheckBox checkBox_only_find = (CheckBox) alert_view.findViewById(R.id.main_config_checkBox_only_find);
		checkBox.setChecked(settings.getBoolean("OpenService", false));		// 取得在偏好設定中上次開啟應用程式時的紀錄
		checkBox_only_find.setChecked(settings.getBoolean("DisplayOnlyFind", false));
		// The listener is attached after setChecked, so it does not fire for the loaded value;
		// this block sets the first enabled state instead.
		if(checkBox.isChecked()) {		// 如果Service有開啟的話，要enable兩個 EditText
    		edit_update.setEnabled(true);
    		edit_distance.setEnabled(true);
    	}
    	else {							// 反之，disable
    		edit_update.setEnabled(false);
    		edit_distance.setEnabled(false);
    	}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    	@Override
	    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    		if(isChecked){
	    			edit_update.setEnabled(true);
	    			edit_distance.setEnabled(true);
	    			
	    		}else{
	    			edit_update.setEnabled(false);
	    			edit_distance.setEnabled(false);
	    		}
	    	}
	  	});
      
      	AlertDialog dialog = builder.setPositiveButton(this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {		// 設定對話【確定】後續動作
			public void onClick(DialogInterface arg0, int arg1) {
				SharedPreferences.Editor editor = settings.edit();
				
				// The indexes restore the spinners next time. numberOfStations stores the chosen
				// count itself; for example, index 8 stores 20.
				editor.putInt("numberOfStationsIndexOfAry", spinner_amount.getSelectedItemPosition());	// 記錄spinner_amount的Index
				editor.putInt("numberOfModeIndexOfAry", spinner_mode.getSelectedItemPosition());		// 記錄spinner_mode的Index
				editor.putInt("numberOfAvoidIndexOfAry", spinner_avoid.getSelectedItemPosition());		// 記錄spinner_avoid的Index
				editor.putInt("numberOfStations", Integer.parseInt(spinner_amount.getSelectedItem().toString()));		// 記錄spinner_amount的值

				// A blank update time stores 30. Other text is compared as a double and clamped:
				// "100000" stores 86400 with a toast, "5" stores 10 with a toast, and "45" stores
				// 45.
				if("".equals(edit_update.getText().toString().trim())) {	// 若沒有設定，則使用預設值＝30(s)
					editor.putInt("UpdateTime", 30);
				} 
				else {		// 有設定
					if(Double.parseDouble(edit_update.getText().toString().trim()) > 86400) {	// 大於一天(86400s)設定為1天
						editor.putInt("UpdateTime", 86400);
						
						Toast toast = Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.main_function_config_notification_update_too_long), Toast.LENGTH_LONG);
						toast.show();
					}
					else if(Double.parseDouble(edit_update.getText().toString().trim()) < 10) {	// 小於10s設定為10s
						editor.putInt("UpdateTime", 10);
						
						Toast toast = Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.main_function_config_notification_update_too_short), Toast.LENGTH_LONG);
						toast.show();
					}
					else {
						editor.putInt("UpdateTime", Integer.parseInt(edit_update.getText().toString().trim()));
					}
				}
				
				if("".equals(edit_distance.getText().toString().trim())) {		// 若沒有設定，則使用預設值＝1000(meters)
					editor.putInt("Distance", 1000);     
				} 
				else {		// 有設定
					// Distance only has an upper cap: "20000000" stores 10000000 without a toast,
					// while smaller values, including 0, are stored as typed.
					if(Double.parseDouble(edit_distance.getText().toString().trim()) > 10000000) {	// 大於一萬公里(10000000m)設定為1萬公里(10000000m)
						editor.putInt("Distance", 10000000);
					}
					else {
						editor.putInt("Distance", Integer.parseInt(edit_distance.getText().toString().trim()));
					}
				}
				
				// The service is started or stopped on every OK to match the checkbox, whether or
				// not it changed; a repeated startService delivers another start request to a
				// running service.
				if(checkBox.isChecked()) {		// checkBox有勾選就要開始Service
					Intent intent = new Intent(MainActivity.this, JudgeHotspotService.class);	// Call Service
					startService(intent);
					
					editor.putBoolean("OpenService", true);
				}
				else {							// 反之就停止Service
					Intent intent = new Intent(MainActivity.this, JudgeHotspotService.class);	// Call Service
					stopService(intent);
					
					editor.putBoolean("OpenService", false);
				}
				
				if(checkBox_only_find.isChecked()) {
					editor.putBoolean("DisplayOnlyFind", true);
				}
				else {
					editor.putBoolean("DisplayOnlyFind", false);
				}

				// commit() writes synchronously, and all keys put above are saved together.
				editor.commit();	// Commit
			}
		})
		.setNegativeButton(this.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.setIcon(gridView_img[6])
		.create();
		dialog.show();
	}

	/**
	 * Traffic dialog showing mobile, Wi-Fi and total bytes sent and received. When a mobile quota
	 * in MB is saved, it also shows the share used as text and as one of three colored bars. The
	 * refresh button re-reads the six counters but not the quota bar. OK saves the quota field.
	 */
	private void Dialog_Statistics() {	// 統計Dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		View alert_view = inflater.inflate(R.layout.main_statistics, null);		// R.layout.main_statistics file
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_statistics));
		builder.setView(alert_view);
		
		final TextView upload_3g = (TextView) alert_view.findViewById(R.id.textView_3g_upload);
		final TextView upload_wifi = (TextView) alert_view.findViewById(R.id.textView_wifi_upload);
		final TextView upload_all = (TextView) alert_view.findViewById(R.id.textView_all_upload);
		final TextView download_3g = (TextView) alert_view.findViewById(R.id.textView_3g_download);
		final TextView download_wifi = (TextView) alert_view.findViewById(R.id.textView_wifi_download);
		final TextView download_all = (TextView) alert_view.findViewById(R.id.textView_all_download);
		final Button updateBtn = (Button) alert_view.findViewById(R.id.statistics_button_update);
		final EditText editText_setDischarge = (EditText) alert_view.findViewById(R.id.statistics_edit_set_discharge);
		ImageView infoImg = (ImageView) alert_view.findViewById(R.id.statistics_image_info);
		final ProgressBar processBar_G = (ProgressBar) alert_view.findViewById(R.id.statistics_progressBar_green);
		final ProgressBar processBar_Y = (ProgressBar) alert_view.findViewById(R.id.statistics_progressBar_yellow);
		final ProgressBar processBar_R = (ProgressBar) alert_view.findViewById(R.id.statistics_progressBar_red);
		final TextView processBarText = (TextView) alert_view.findViewById(R.id.statistics_progressBar_textView);
		
		// 讀取偏好設定資料( 為了取得此App的3G預計流量 )
		Log.d("MainActivity - Dialog_Statistics()", "準備getSharedPreferences()");
        String PREFS_NAME = "mazs.taipeiWIFI";
        settings = this.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // A stored 0 means no quota. A saved value is shown in the field, so OK saves it again
        // unless it is edited.
        final float discharge = settings.getFloat("3GDischarge", 0);
        if(discharge != 0) {
        	Log.d("MainActivity - Dialog_Statistics()", "有設定流量 : " + discharge);
        	editText_setDischarge.setText(String.valueOf(discharge));
        }
        
        Log.d("MainActivity - Dialog_Statistics()", "準備進入 infoImg.Onclick");
        infoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MainActivity.this)
				.setIcon(R.drawable.info_blue)
				.setTitle(MainActivity.this.getString(R.string.main_function_statistics_info_title))
				.setMessage(MainActivity.this.getString(R.string.main_function_statistics_info_msg))
				.setPositiveButton(MainActivity.this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				}).show();
			}
		});
        
        Log.d("MainActivity - Dialog_Statistics()", "準備 初始化流量數值");
        // Wi-Fi bytes are not read directly: each direction is the total minus the mobile count,
        // as TrafficStats reports since boot. Anything not mobile is shown as Wi-Fi. For example,
        // 900 MB received in total with 300 MB on mobile shows 600 MB.
        long wifirx = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
        long wifitx = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
        upload_3g.setText(Formatter.formatFileSize(this, TrafficStats.getMobileTxBytes()));
        upload_wifi.setText(Formatter.formatFileSize(this, wifitx));
        upload_all.setText(Formatter.formatFileSize(this, TrafficStats.getTotalTxBytes()));
        download_3g.setText(Formatter.formatFileSize(this, TrafficStats.getMobileRxBytes()));
        download_wifi.setText(Formatter.formatFileSize(this, wifirx));
        download_all.setText(Formatter.formatFileSize(this, TrafficStats.getTotalRxBytes()));
        
        if(discharge != 0) {
        	// Used mobile bytes become whole kilobytes through integer division, which drops the
        	// remainder. The quota in MB becomes kilobytes as a float. Their ratio times 100 is
        	// the percent. For example, 52,428,800 bytes is 51,200 KB; against a 100 MB quota that
        	// is 51,200 / 102,400 * 100 = 50.0.
        	double dischargeTemp = ((TrafficStats.getMobileTxBytes() + TrafficStats.getMobileRxBytes())/1024)/(discharge*1024) * 100;		// 利用 3G已使用總流量/設定流量 * 100 公式，算出目前使用百分比 
        	BigDecimal b = new BigDecimal(dischargeTemp);
        	// The percent is rounded up to two decimals for display, so 33.331 shows as 33.34. The
        	// used amount is the formatted byte count, and the quota shows as the raw float
        	// followed by "MB".
        	processBarText.setText(this.getString(R.string.main_function_statistics_3g_processBar_text) + "\n(" + Formatter.formatFileSize(this, TrafficStats.getMobileTxBytes() + TrafficStats.getMobileRxBytes()) + "/" + discharge + "MB) - " + b.setScale(2, BigDecimal.ROUND_CEILING) + " %");
        	
        	// Only one bar stays visible, chosen by the truncated percent: 70.9 truncates to 70
        	// and stays green, 71 through 89.99 is yellow, and 90 and above is red. The visible
        	// bar gets the truncated value as its progress.
        	if((int)dischargeTemp > 70 && (int)dischargeTemp < 90) {	// 流量使用超過七成 且 不到九成
        		processBar_Y.setProgress((int)dischargeTemp);		
        		processBar_G.setVisibility(View.INVISIBLE);
        		processBar_R.setVisibility(View.INVISIBLE);
        	}
        	else if((int)dischargeTemp >= 90) {	// 流量使用達九成以上
        		processBar_R.setProgress((int)dischargeTemp);
        		processBar_Y.setVisibility(View.INVISIBLE);
        		processBar_G.setVisibility(View.INVISIBLE);
        	}
        	else {	// 流量使用未超過七成
        		processBar_G.setProgress((int)dischargeTemp);
        		processBar_Y.setVisibility(View.INVISIBLE);
        		processBar_R.setVisibility(View.INVISIBLE);
        	}
        }
        else {
        	// Without a quota only the hint text changes; all three bars keep their layout
        	// visibility.
        	processBarText.setText(this.getString(R.string.main_function_statistics_3g_processBar_text_null));
        }
        
        
        Log.d("MainActivity - Dialog_Statistics()", "準備進入 updateBtn OnClick");
        // Refresh recomputes the same six values as above; the percentage text and bars keep what
        // they showed when the dialog opened.
        updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long wifirx = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
			    long wifitx = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();

			    upload_3g.setText(Formatter.formatFileSize(MainActivity.this, TrafficStats.getMobileTxBytes()));
			    upload_wifi.setText(Formatter.formatFileSize(MainActivity.this, wifitx));
			    upload_all.setText(Formatter.formatFileSize(MainActivity.this, TrafficStats.getTotalTxBytes()));
			    download_3g.setText(Formatter.formatFileSize(MainActivity.this, TrafficStats.getMobileRxBytes()));
			    download_wifi.setText(Formatter.formatFileSize(MainActivity.this, wifirx));
			    download_all.setText(Formatter.formatFileSize(MainActivity.this, TrafficStats.getTotalRxBytes()));

			}
        });
        
		AlertDialog dialog = builder.setPositiveButton(this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {	// 設定「確定」按鈕的動作
			public void onClick(DialogInterface arg0, int arg1) {
				// An empty field, or one with no number, saves 0, which turns the quota display off
				// the next time the dialog opens.
				if(editText_setDischarge.getText() != null && !editText_setDischarge.getText().toString().equals("")) {
					// Uses the settings field assigned when this dialog was built, so it writes to
					// the same preferences file.
					SharedPreferences.Editor editor = settings.edit();
					try {
						editor.putFloat("3GDischarge", Float.valueOf(editText_setDischarge.getText().toString()));
					} catch (NumberFormatException e) {		// no number, such as a lone ".": as if empty
						editor.putFloat("3GDischarge", 0);
					}
					editor.commit();
				}
				else {
					SharedPreferences.Editor editor = settings.edit();
					editor.putFloat("3GDischarge", 0);
					editor.commit();
				}
			}
		})
		.setIcon(gridView_img[7])
		.create();
		dialog.show();
	}
	
	/**
	 * Saved-login dialog. Credentials are stored per network label: the preference key is the
	 * selected spinner text and the value is account + ";" + password. Picking a label fills the
	 * fields from that key, and Save writes it along with the hide-password choice. The radio
	 * buttons switch between the free list of four labels and the pay list of five.
	 */
	private void Dialog_Account() {		// 帳號設定
		final String[] spinnerAry_free = {this.getString(R.string.main_function_account_kind_free_1)
									, this.getString(R.string.main_function_account_kind_free_2)
									, this.getString(R.string.main_function_account_kind_free_3)
									, this.getString(R.string.main_function_account_kind_free_4)};
		final String[] spinnerAry_pay = {this.getString(R.string.main_function_account_kind_pay_1)
									, this.getString(R.string.main_function_account_kind_pay_2)
									, this.getString(R.string.main_function_account_kind_pay_3)
									, this.getString(R.string.main_function_account_kind_pay_4)
									, this.getString(R.string.main_function_account_kind_pay_5)};
		
		// 取出設定檔
		String PREFS_NAME = "mazs.taipeiWIFI";
		final SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		
		// Inflate main_account.xml file.
		LayoutInflater inflater = LayoutInflater.from(this);
		View alert_view = inflater.inflate(R.layout.main_account, null);		// R.layout.main_account file
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.main_function_account));
		builder.setView(alert_view);
		
		final RadioGroup radioGroup = (RadioGroup) alert_view.findViewById(R.id.main_account_radioGroup);
		final Spinner spinner = (Spinner) alert_view.findViewById(R.id.main_account_spinner_wifikind);
		// The dialog starts with the free list, matching whichkind's starting value of 1.
		ArrayAdapter adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, spinnerAry_free);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		final EditText edit_account = (EditText) alert_view.findViewById(R.id.main_account_editText_account);
		final EditText edit_password = (EditText) alert_view.findViewById(R.id.main_account_editText_password);
		Button btnSave = (Button) alert_view.findViewById(R.id.main_account_button_save);
		final CheckBox checkBox = (CheckBox) alert_view.findViewById(R.id.main_account_checkBox);
		
		// Masked input is restored only when the saved flag is true; otherwise the layout's own
		// input type stays.
		if(settings.getBoolean("hide_password", false)) {
			checkBox.setChecked(true);
			edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean check) {
				if(check) {
					edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else {
					edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		
		// Swapping lists also clears both fields and sets whichkind, so text typed for one list is
		// not carried over to the other.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.main_account_radio1:
						// Set "main_account_spinner_wifikind" Spinner Free
						ArrayAdapter adapter1 = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry_free);
						adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapter1);
						whichkind = 1;
						edit_account.setText("");
						edit_password.setText("");
					break;
					case R.id.main_account_radio2:
						// Set "main_account_spinner_wifikind" Spinner Pay
						ArrayAdapter adapter2 = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerAry_pay);
						adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapter2);
						whichkind = 2;
						edit_account.setText("");
						edit_password.setText("");
					break;
				}
			}
		});
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int which, long arg3) {
				Log.d("---MainActivity-Dialog_Account-setOnItemSelectedListener---", "getSelectedItem():" + spinner.getSelectedItem().toString());
				String tempAccount = "no";
				String tempPassword = "no";
				
				try {
					// The value is split at the first ";" only, so "abc;pa;ss" gives account "abc"
					// and password "pa;ss". A missing key yields "no;no". A stored value with no
					// ";" makes index [1] throw, and the catch leaves tempPassword as "no".
					tempAccount = settings.getString(spinner.getSelectedItem().toString(), "no;no").split(";", 2)[0];
					tempPassword = settings.getString(spinner.getSelectedItem().toString(), "no;no").split(";", 2)[1];

				} catch (Exception e) {
					
				}
				
				// Either part equal to "no", which includes the missing-key default, empties both
				// fields rather than showing the text "no".
				if(tempAccount.equals("no") || tempPassword.equals("no")) {
					edit_account.setText("");
					edit_password.setText("");
				}
				else {
					edit_account.setText(tempAccount);
					edit_password.setText(tempPassword);
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields need text that is not blank after trim; otherwise only an error
				// toast shows. The saved text itself is not trimmed.
				if("".equals(edit_account.getText().toString().trim()) || "".equals(edit_password.getText().toString().trim())) {
					Toast toast = Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.main_function_account_save_error), Toast.LENGTH_LONG);
					toast.show();
				}
				else {
					Toast toast = Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.main_function_account_save_success), Toast.LENGTH_LONG);
					toast.show();
					
					String kind = spinner.getSelectedItem().toString();
					String account = edit_account.getText().toString();
					String password = edit_password.getText().toString();
					boolean hide_password = checkBox.isChecked();
					
					SharedPreferences.Editor editor = settings.edit();
					// Saving under the same label overwrites the earlier pair stored for it.
					editor.putString(kind, account + ";" + password);
					// The hide-password choice is saved only here, so toggling the checkbox
					// without pressing Save is not remembered.
					editor.putBoolean("hide_password", hide_password);
					editor.commit();
				}
			}
		});
		
		// OK only closes the dialog; credentials are written by the Save button.
		builder.setPositiveButton(this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {		// 設定對話【確定】後續動作
			public void onClick(DialogInterface arg0, int arg1) {

			}
		})
		.setIcon(gridView_img[8])
		.create()
		.show();

	}
	
	private void Dialog_AddHotspot() {
		Toast.makeText(this, "尚未開放", Toast.LENGTH_SHORT).show();
	}
	
	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult", "------start-----");
		// Only results for the recognizer's request code are handled. Each recognized phrase
		// becomes a list item, and picking one runs a specific-place search with mode 1, the same
		// as typing that phrase.
		if(requestCode == vr.getVoiceRecognitionRequestCode()) {
	           results = vr.getResultAfterStartRecogition(data);
	           // An empty result list shows nothing and leaves the user on the menu.
	           if(results.size()>0){
	               new AlertDialog.Builder(this)
	         	   .setTitle(MainActivity.this.getString(R.string.main_function_specific_locations_voiceresult_title))
	               .setItems(results.toArray(new String[0]), 
	                         new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(MainActivity.this, MapViewActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("searchMode", 1);
									// The which argument is the tapped row, matching the order
									// that was passed to setItems from the same results list.
									bundle.putString("keyword", results.toArray(new String[0])[which]);
									i.putExtras(bundle);
									startActivity(i);
									finish();
								}
	                        	 
	                         }
	               ).setNegativeButton(MainActivity.this.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() { 
	      			public void onClick(DialogInterface dialog, int whichButton) { 
	      				
	      			}
	      		})
	               .show();
	           }
	    }
	}
}
