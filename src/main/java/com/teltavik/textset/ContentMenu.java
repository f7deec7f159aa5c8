/*
 * Settings screen for the reading style held in Constants.readtype, which must exist before this
 * Activity starts. It lists five rows: font size, line spacing, text color, font style and
 * background. Tapping a row opens a dialog whose choice is written straight into readtype, after
 * which Reload re-styles the preview text and rebuilds the list. Row positions 0 to 4 follow the
 * order in Init and are reused as switch keys in each dialog. Changes stay in memory and are saved
 * to preferences only when the Activity is destroyed.
 */
package com.teltavik.textset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltavik.main.Constants;
import com.velletec.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentMenu extends Activity {

	private TextView model;
	private ListView lv;
	/**
	 * Holds the dialog shown last; listeners close it through this field, so each new dialog
	 * replaces it.
	 */
	private AlertDialog ad;
	private DialogInterface.OnClickListener DialogListener;
	
	private List<Map<String, Object>> list;
	/**
	 * Map keys for a row: its label, an optional text value and an optional image resource. A row
	 * shows a value view only when its map holds that key.
	 */
	private final String FLAG = "flag", ATTR_TV = "attr_tv", ATTR_IV = "attr_iv";//用于记录菜单tv与iv中数据的键值
	private final String[] MULTIPLE = {"加粗","下划线","斜体"}; //多选菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//获取layout
		setContentView(R.layout.contentmenu);
		//获取ListView，和textView
		lv = findViewById(R.id.contentmenu_list);
		model = findViewById(R.id.contentmenu_model);
		Reload();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 按当前样式刷新界面
	 */
	private void Reload() {
		// Applies size, color, spacing and font flags to the preview, so each change is visible at
		// once.
		Constants.readtype.SetTextType(model); //取得当前样式，并显示在上下的上方
		model.setBackgroundResource(ReadType.BACKGROUND[Constants.readtype.background]); //背景
		// The list data is rebuilt from the current readtype before a fresh adapter is set, so the
		// rows show the new values.
		Init();
		lv.setAdapter(new MyAdapter(this));
		lv.setCacheColorHint(0);
		lv.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.contentmenu_line)));// 进行横线划分初始化
		lv.setDividerHeight(2);
		lv.setBackgroundColor(0xffecefe8);
		// Registering on every reload simply replaces the previous item listener.
		ListViewListener();
	}

	/**
	 * Builds five rows in a fixed order that the position switches depend on; changing the order
	 * means changing those switches too.
	 */
	private void Init() {
		list = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(FLAG, "字体大小");
		map.put(ATTR_TV, String.valueOf(Constants.readtype.textsize));
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put(FLAG, "行间距");
		// Line spacing is stored as a float but shown as a whole number.
		map.put(ATTR_TV, String.valueOf((int)Constants.readtype.textLineSpacing));
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put(FLAG, "字体颜色");
		map.put(ATTR_IV, Constants.readtype.getTextColorImg());
		list.add(map);
		
		map = new HashMap<String, Object>();
		// This row gets no value entry, so only its label is shown.
		map.put(FLAG, "字体类型");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put(FLAG, "阅读背景");
		map.put(ATTR_IV, Constants.readtype.getBackGround());
		list.add(map);
	}

	private void ListViewListener(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				switch (position) {
				case 0:
					// Font size offers 15 through 40; line spacing offers 3 through 8.
					NumChoiceDialog(15, 40, Constants.readtype.textsize,position);
					break;
				case 1:
					NumChoiceDialog(3,8, (int) Constants.readtype.textLineSpacing,position);
					break;
				case 2:
					ImgChoiceDialogList(ReadType.SELECT_COLOR, Constants.readtype.textcolor,position);
					break;
				case 3:
					MultipleDialog();
					break;
				case 4:
					ImgChoiceDialogList(ReadType.BACKGROUND, Constants.readtype.background,position);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 数字选项对话框
	 * 
	 * @param start
	 * @param over
	 * @param num
	 * @param position
	 */
	private void NumChoiceDialog(int start,int over, int num, final int position) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Makes one entry per integer from start to over inclusive. For 15 to 40 that is 26 items,
		// and a current size of 20 preselects index 5 through num - start.
		final String[] items = new String[over-start+1];
		for(int i =0;i<items.length;i++){
			items[i] = String.valueOf(start+i);
		}
		String title = "";
		switch (position) {
		case 0:
			title = "选择字体大小";
			break;
		case 1:
			title = "选择行间距";
			break;
		default:
			break;
		}
		DialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (position) {
				case 0:
					// The chosen label is parsed back to a number, so the stored value is exactly
					// the one shown.
					Constants.readtype.textsize = Integer.parseInt(items[which]);
					break;
				case 1:
					Constants.readtype.textLineSpacing = Integer.parseInt(items[which]);
					break;
				default:
					break;
				}
				// Refreshes the screen with the new value first, then closes this dialog through
				// ad.
				Reload();
				ad.cancel();
			}
		};
		builder.setTitle(title)
				.setSingleChoiceItems(items, num-start, DialogListener);
		builder.setNegativeButton("取消", null);
		ad = builder.create();
		ad.show();
	}
	
	/**
	 * 带图片列表的选项对话框
	 * @param res
	 * @param num
	 * @param position
	 */
	private void ImgChoiceDialogList(int[] res,int num,final int position){
		// Builds a dark list of image choices and sets it as the dialog content after showing. No
		// title or buttons are added, so the dialog closes when an item is chosen or it is
		// dismissed.
		ListView list_img = new ListView(this);

		// num marks the current choice, so its radio button starts checked.
		list_img.setAdapter(new ListImgAdapter(this, res,num));// 使用自定义的适配器
		list_img.setCacheColorHint(0);
		list_img.setBackgroundColor(0xcf000000);
		list_img.setDivider(new ColorDrawable(0xffffffff));// 进行横线划分初始化
		list_img.setDividerHeight(2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ad = builder.create();
		ad.show();

		// The list replaces the dialog's whole content view.
		ad.setContentView(list_img);

		list_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view,
					int item_index, long arg3) {
				//得到点单项的RadioButton，并置位。如果其他项置位，则取消其置位
				RadioButton rb = view.findViewById(R.id.image_botton);
				// The radio button is checked by hand on tap; the loop below clears the others so
				// only one looks selected.
				rb.setChecked(true); //设置本次选择位
				 //遍历本列表，如果其他项置位，则取消它，因为我们做的是单选列表
                for (int i = 0; i < av.getCount(); i++) {
                	if (item_index != i) {
                		View v_other = av.getChildAt(i); //得到其他项的View
                		// Rows without an attached view are skipped.
                		if (v_other != null) {
                			RadioButton rb_other = v_other.findViewById(R.id.image_botton); //得到其他项的Button
                			rb_other.setChecked(false);
                        }
                    }
                }
                //根据position修改字体颜色或阅读背景
                switch (position) {
				// item_index is stored directly as an index. For colors it indexes the 11-entry
				// TEXT_COLOR and SELECT_COLOR arrays; for backgrounds it indexes the 4-entry
				// BACKGROUND array. The adapter's array must therefore match.
				case 2:
					Constants.readtype.textcolor = item_index;
					break;
				case 4:
					Constants.readtype.background = item_index;
					break;
				default:
					break;
				}
                // Closes the dialog first, then refreshes the screen with the new choice.
                ad.cancel();
				Reload();
			}
		});
	}

	/**
	 * 多选选择加粗，下划线，斜体功能
	 */
	private void MultipleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("字体类型");
		
		// Initial checks come from the current flags, in the same order as MULTIPLE: bold,
		// underline, italic.
		builder.setMultiChoiceItems(MULTIPLE, new boolean[]{Constants.readtype.isBold,Constants.readtype.isUnderLine,Constants.readtype.isItalic}, new DialogInterface.OnMultiChoiceClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean bool) { 
						switch (which) {
						case 0:
							Constants.readtype.isBold = bool;
							break;
						case 1:
							Constants.readtype.isUnderLine = bool;
							break;
						case 2:
							Constants.readtype.isItalic = bool;
							break;
						default:
							break;
						}
						// Every toggle is applied and previewed at once; dismissing the dialog
						// does not undo it.
						Reload();
					}
				});
		
		// The only button, labelled confirm, sits in the negative slot and just refreshes, since
		// the toggles are already applied.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Reload();
					}
				});
		ad = builder.create();
		ad.show();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the in-memory style once, when this screen is torn down.
		Constants.readtype.SaveData(); //从该窗口退出时将配置保存
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One row per entry built by Init.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing view, so each row starts with
			// its value views hidden.
			view = LayoutInflater.from(context).inflate(R.layout.contentlistitem,
					null);
			TextView flag = view.findViewById(R.id.listitem_flag);
			flag.setText((String) list.get(position).get(FLAG));
			String attr_tv_str = "";
			if (list.get(position).get(ATTR_TV) != null) {
				attr_tv_str = (String) list.get(position).get(ATTR_TV);
				TextView attr_tv = view
						.findViewById(R.id.listitem_attribute_tv);
				attr_tv.setText(attr_tv_str);
				attr_tv.setVisibility(View.VISIBLE);
			}
			Integer attr_iv_res;
			if (list.get(position).get(ATTR_IV) != null) {
				attr_iv_res = (Integer) list.get(position).get(ATTR_IV);
				ImageView attr_iv = view
						.findViewById(R.id.listitem_attribute_iv);
				attr_iv.setImageResource(attr_iv_res);
				attr_iv.setVisibility(View.VISIBLE);
			}
			// Each row is one sixth of Constants.Screen_h tall, so the five rows fill five sixths
			// of the screen height.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, Constants.Screen_h / 6);
			view.setLayoutParams(pa);
			return view;
		}
	}
	
	/**
	 * 适配器 对话框，带图片对话框适配器
	 */
	private class ListImgAdapter extends BaseAdapter{
		private Context context;
		private int[] res; //图片资源组
		private int num; //记录当前点位位置，为了在后面起始的时候就选中的位置，无其他功能
		public ListImgAdapter(Context context,int[] res ,int num){
			this.context=context;
			this.num = num;
			this.res = res;
		}
		@Override
		public int getCount() {
			// One row per image resource.
			return res.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.contentmenu_image, null);
			ImageView iv = view.findViewById(R.id.image);
			iv.setImageResource(res[position]);
			RadioButton rb = view.findViewById(R.id.image_botton);
			// Only the row matching num starts checked; every view is freshly inflated, so the
			// others start unchecked.
			if(num == position)
				rb.setChecked(true);
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(pa);
			return view;
		}
		
	}
}
