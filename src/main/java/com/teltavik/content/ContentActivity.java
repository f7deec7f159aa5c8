/*
 * Shows one chapter of a book at a time as full-screen turnable pages, with an optional ad strip
 * below them. Chapter text is loaded on a background task, then handed to the page factory through
 * a handler. A touch asks the factory to step one page; if the factory is already at the first or
 * last page of the chapter, lifting the finger loads the neighbouring chapter instead. Launch
 * extras, menu actions and the bookmark screen's result all go through changeContent. page_num
 * indexes CatalogActivity.list_content and is shared by the touch, menu, bookmark and restart
 * paths.
 */
package com.teltavik.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltavik.advise.Advertise;
import com.teltavik.catalog.CatalogActivity;
import com.teltavik.main.Constants;
import com.teltavik.main.Tools;
import com.teltavik.textset.ContentMenu;
import com.velletec.main.R;

import java.io.IOException;

public class ContentActivity extends Activity {

	private PageWidgetView mPageWidget;
	private Advertise adview;
	private Canvas mCurPageCanvas;
	private BookPageFactory pagefactory;

	/**
	 * Message codes that the handler switches on.
	 */
	private final int NEW_CONTENT = 1;
	private final int WRONG = 2;
	private final int READ_BOOK_MARK = 3;
	/**
	 * Menu item ids, numbered consecutively from Menu.FIRST and matched in onOptionsItemSelected.
	 */
	private static final int ITEM1 = Menu.FIRST;
	private static final int ITEM2 = Menu.FIRST + 1;
	private static final int ITEM3 = Menu.FIRST + 2;
	private static final int ITEM4 = Menu.FIRST + 3;
	private static final int ITEM5 = Menu.FIRST + 4;
	private static final int ITEM6 = Menu.FIRST + 5;

	private String Mode;
	private String Path;
	private int ad_h;
	private int content_h;
	private int content_w;
	private int page_num;
	/**
	 * Start position within the chapter; changeContent sets it and the handler passes it to
	 * pagefactory.ResetNum once the loaded text arrives.
	 */
	private int ContentBeginNum;
	/**
	 * Chapter index held before the last touch-driven chapter switch; passed as last_pagenum.
	 */
	private int last_page_num;

	/**
	 * Set on ACTION_DOWN when a page turn crosses a chapter boundary; the next ACTION_UP reloads
	 * the chapter and clears it.
	 */
	private boolean BeginToTurn;
	private boolean showadvertise;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getPageData();

		BeginToTurn = false;

		adview = new Advertise(this);
		// The ad strip height is 50sp converted to pixels for the current display density.
		ad_h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50,
				getResources().getDisplayMetrics());

		// When the advertise record differs from the date, the ad stays and a hint is shown; when
		// they match, the ad is hidden and its height is zero.
		if (!adview.getRecord().equals(adview.getDate())) {
			Toast.makeText(
					ContentActivity.this,
					"广告出现后点击广告后返回目录再重新进入即可消除当天的广告",
					Toast.LENGTH_LONG).show();
		} else {
			ad_h = 0;
			adview.setVisibility(View.GONE);
		}
		adview.setLayoutParams(new ViewGroup.LayoutParams(Constants.Screen_w,
				ad_h));

		showadvertise = true;

		content_w = Constants.Screen_w;
		content_h = Constants.Screen_h;
		// For example, an 800-px screen with a 75-px ad strip leaves 725 px; the factory and the
		// widget both get this size.
		content_h = content_h - ad_h;

		pagefactory = new BookPageFactory(content_w, content_h);

		LinearLayout PageLayout = new LinearLayout(this);
		PageLayout.setOrientation(LinearLayout.VERTICAL);

		mPageWidget = new PageWidgetView(this, pagefactory, content_w, content_h);
		// The canvas draws into the shared Constants.mCurPageBitmap, and the widget is given the
		// same bitmap, so whatever pagefactory draws here is what the widget shows.
		mCurPageCanvas = new Canvas(Constants.mCurPageBitmap);

		// Clears the shared bitmap to transparent before any chapter content is drawn.
		mCurPageCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

		mPageWidget.setLayoutParams(new ViewGroup.LayoutParams(content_w,
				content_h));

		PageLayout.addView(mPageWidget);
		PageLayout.addView(adview);

		setContentView(PageLayout);

		mPageWidget.setBitmaps(Constants.mCurPageBitmap);

		mPageWidget.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				boolean ret = false;
				if (v == mPageWidget) {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						// Renders the page being left into the shared bitmap before the factory
						// moves.
						pagefactory.onDraw(mCurPageCanvas);
						mPageWidget.abortAnimation();
						mPageWidget.calcCornerXY(e.getX(), e.getY());
						// DragToRight uses the corner computed by calcCornerXY; true means step
						// back one page.
						if (mPageWidget.DragToRight()) {
							try {
								pagefactory.prePage();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// After prePage, a first-page result means the chapter start; chapter
							// 0 refuses the turn, while any other chapter schedules the previous
							// one.
							if (pagefactory.isfirstPage()) {
								if (page_num <= 0) {
									Toast.makeText(ContentActivity.this, "已为最前页",
											Toast.LENGTH_SHORT).show();
									// Returning false here skips doTouchEvent, so no turn
									// animation starts.
									return ret;
								} else {
									last_page_num = page_num;
									page_num--;
									BeginToTurn = true;
								}
							}
						} else {
							try {
								pagefactory.nextPage();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							if (pagefactory.islastPage()) {
								// The last chapter index is size() - 1; with 12 chapters, index 11
								// blocks further turning.
								if (page_num >= CatalogActivity.list_content
										.size() - 1) {
									Toast.makeText(ContentActivity.this, "已为最后页",
											Toast.LENGTH_SHORT).show();
									return ret;
								} else {
									last_page_num = page_num;
									page_num++;
									BeginToTurn = true;
								}
							}
						}
					}
					// The reload waits until the finger lifts so the drag completes first; begin 0
					// opens the new chapter at its start.
					if ((e.getAction() == MotionEvent.ACTION_UP) && BeginToTurn) {
						changeContent(page_num, 0, last_page_num);
						BeginToTurn = false;
					}
					if (BeginToTurn) {
						mPageWidget.setBeginToTurn(BeginToTurn);
					}
					ret = mPageWidget.doTouchEvent(e);
				}
				return ret;
			}

		});
		// The first load uses the chapter and start position from the launch extras; last_pagenum
		// equals page_num here.
		changeContent(page_num, ContentBeginNum, page_num);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this activity, for example from the reading-settings screen, rebuilds the
		// background and paint and redraws the current page.
		pagefactory.setBgBitmap(MakeImgToScreen(BitmapFactory
						.decodeResource(this.getResources(),
								Constants.readtype.getBackGround())));
		pagefactory.resetCanvas(mCurPageCanvas);
		pagefactory.setPaint();
		pagefactory.onDraw(mCurPageCanvas);
		mPageWidget.postInvalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches inside the ad strip's vertical bounds go to the ad view and are also dispatched
		// normally.
		if (adview.getVisibility() != View.GONE && ev.getY() >= adview.getTop()
				&& ev.getY() <= adview.getBottom()) {
			adview.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Relaunches this activity with the current chapter and the factory's begin position, then
	 * finishes; the new instance reads them in getPageData.
	 */
	public void restartAc() {
		ad_h = 0;
		adview.setVisibility(View.GONE);
		Intent intent = new Intent(this, ContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", Path);
		bundle.putString("mode", Mode);
		bundle.putInt("pagenum", page_num);
		bundle.putInt("begin", pagefactory.getBegin());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing 1 saves the reading position without a toast; AddBookMark shows a toast only for
		// other values.
		AddBookMark(1);
	}

	private void ContentInit(String content) {
		// The page title comes from the "message" entry of the catalogue row at page_num.
		pagefactory.setCurrentPageString((String) CatalogActivity.list_content
				.get(page_num).get("message"));
		try {
			pagefactory.setCurrentPageImg(null);
			pagefactory.openbook(content);
		} catch (IOException e1) {

		}
	}

	private Bitmap MakeImgToScreen(Bitmap bt) {
		// Each axis is scaled separately, so the aspect ratio can change; a 480x800 image on a
		// 720x1280 screen gives sx = 1.5 and sy = 1.6.
		float sx = (float) Constants.Screen_w / bt.getWidth();
		float sy = (float) Constants.Screen_h / bt.getHeight();
		Matrix mat = new Matrix();
		mat.setScale(sx, sy);
		return Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(),
				mat, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, ITEM1, 0, "阅读设置").setIcon(
				R.drawable.magazine_font);
		menu.add(Menu.NONE, ITEM2, 1, "上一章").setIcon(
				R.drawable.magazine_pre_article);
		menu.add(Menu.NONE, ITEM3, 2, "下一章").setIcon(
				R.drawable.magazine_next_article);
		menu.add(Menu.NONE, ITEM4, 3, "添加书签").setIcon(
				R.drawable.magazine_bookmark);
		menu.add(Menu.NONE, ITEM5, 4, "查看书签").setIcon(
				R.drawable.magazine_whole_book_mark);
		menu.add(Menu.NONE, ITEM6, 5, "返回目录").setIcon(R.drawable.menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case ITEM1:
			intent = new Intent(this, ContentMenu.class);
			startActivity(intent);
			break;
		case ITEM2:
			// Moving to the previous chapter starts it at begin 0; the bounds check stops at
			// chapter 0.
			if (page_num <= 0) {
				Toast.makeText(this, "已为最前页", Toast.LENGTH_SHORT).show();
				return false;
			}
			page_num--;
			changeContent(page_num, 0, page_num + 1);
			break;
		case ITEM3:
			if (page_num >= CatalogActivity.list_content.size() - 1) {
				Toast.makeText(this, "已为最后页", Toast.LENGTH_SHORT).show();
				return false;
			}
			page_num++;
			changeContent(page_num, 0, page_num - 1);
			break;
		case ITEM4:
			AddBookMark(0);
			break;
		case ITEM5:
			OpenBookMarkManag();
			break;
		case ITEM6:
			finish();
			break;
		}
		return true;
	}

	private void AddBookMark(int manually) {
		// The book key joins mode and path; OpenBookMarkManag builds the same key, so the bookmark
		// view lists this book's marks.
		String BookFlag = "/" + Mode + Path;
		String progress = pagefactory.getProgress();
		int beginnum = pagefactory.getBegin();
		BookMarkRecord record = new BookMarkRecord(this);
		boolean bool = record.InsertBookMark(BookFlag, manually,
				(String) CatalogActivity.list_content.get(page_num).get(
						"message"), progress, page_num, beginnum);
		if (manually != 1) {
			String ShowText;
			if (bool) {
				ShowText = "添加书签成功";
			} else {
				ShowText = "添加书签失败";
			}
			Toast.makeText(this, ShowText, Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Restores the focus that onPreExecute removed while loading.
			mPageWidget.setFocusable(true);
			switch (msg.what) {
			case NEW_CONTENT:
				// The start position is reset before the text is opened, so openbook works from
				// ContentBeginNum; drawing and invalidating come last.
				pagefactory.ResetNum(ContentBeginNum);
				pagefactory.setPaint();
				ContentInit((String) msg.obj);
				pagefactory.onDraw(mCurPageCanvas);
				mPageWidget.setBeginToTurn(false);
				mPageWidget.postInvalidate();
				break;
			case WRONG:
				Toast.makeText(ContentActivity.this, "章节读取错误",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; result 1 carries a chapter index and begin
		// position. page_num is assigned right after changeContent queues the load, so the
		// handler's title lookup sees the new chapter.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			int begin = bundle.getInt("begin_num");
			int pagenum = bundle.getInt("pagenum");
			changeContent(pagenum, begin, page_num);
			page_num = pagenum;
			break;
		}
	}

	private void OpenBookMarkManag() {
		String BookFlag = "/" + Mode + Path;
		Intent intent = new Intent(this, BookMarkView.class);
		intent.putExtra("flag", BookFlag);
		startActivityForResult(intent, 0);
	}

	/**
	 * In NET mode the file name is Path + "/content/" + index + postfix; in LOCAL mode it is index
	 * + postfix, so chapter 3 becomes "3" plus the postfix. Always returns true.
	 */
	private boolean changeContent(int pagenum, int begin_num, int last_pagenum) {
		ContentBeginNum = begin_num;
		mPageWidget.abortAnimation();
		if (Mode.equals(Constants.NET)) {
			new BackThread().execute(Path + "/content/" + String.valueOf(pagenum)
					+ Constants.TXT_FILE_POSTFIX, String.valueOf(pagenum));
		} else if (Mode.equals(Constants.LOCAL)) {
			new BackThread().execute(pagenum + Constants.TXT_FILE_POSTFIX, String.valueOf(pagenum));
		}
		return true;
	}

	private void getPageData() {
		Bundle bundle = this.getIntent().getExtras();
		this.Mode = bundle.getString("mode");
		this.Path = bundle.getString("path");
		try {
			this.page_num = bundle.getInt("pagenum");
			this.ContentBeginNum = bundle.getInt("begin");
		} catch (Exception e) {
			Toast.makeText(ContentActivity.this, "章节读取错误", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	private class BackThread extends AsyncTask<String, Integer, String> {
		private ProgressDialog mProgress;
		/**
		 * Text read in the background; it is kept on the task so onPostExecute can pass it to the
		 * handler.
		 */
		private String txt = null;

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(ContentActivity.this);
			mProgress.setMessage(ContentActivity.this.getResources().getString(
					R.string.loading));
			// A non-cancelable dialog and an unfocusable page widget block interaction while the
			// chapter loads.
			mProgress.setCancelable(false);
			mPageWidget.setFocusable(false);
			mProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Only local chapters are read; other modes end up as "WRONG"
			if (Mode.equals(Constants.LOCAL)) {
				txt = Tools.ReadTxtFromAssets(ContentActivity.this, params[0]);
			}
			// txt stays null when no read happens or the read yields null, which reports the
			// wrong-result constant.
			if (txt == null)
				return Constants.HTTP_RETURN_WRONG;
			return Constants.HTTP_RETURN_RIGHT;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog closes first; success posts NEW_CONTENT with the text, and failure shows
			// an alert whose button finishes the activity.
			mProgress.cancel();
			if (result.equals(Constants.HTTP_RETURN_RIGHT))
			{
				Message msg = handler.obtainMessage(NEW_CONTENT, txt);
				msg.sendToTarget();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(ContentActivity.this);
				builder.setMessage("章节读取错误").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						});
				AlertDialog ad = builder.create();
				ad.show();
			}
		}
	}

}
