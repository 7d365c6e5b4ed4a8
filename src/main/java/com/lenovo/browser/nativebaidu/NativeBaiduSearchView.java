/*
 * Builds the native search page in code with RelativeLayout rules that refer to each other's ids:
 * a logo that turns grey when offline, an input row with clear and search buttons, site links, a
 * hint and a suggestion panel. Typing feeds the trimmed text to the SearchManager singleton, whose
 * item list backs the suggestion panel. Searching, picking a suggestion or tapping a link all end
 * in openUrl, which starts the browser activity, releases SearchManager and finishes the host
 * activity. A global layout listener tracks whether the soft keyboard is up, so that a tap on
 * empty space can dismiss it.
 */
package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.BrowserActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ClickableOverlay;
import unnamed.NetworkUtils;
import unnamed.ViewUtils;

public class NativeBaiduSearchView extends RelativeLayout implements TextWatcher, View.OnClickListener {
	/**
	 * This dp height is shared by the input background, the input field, the clear button and the
	 * search button, so they line up in one row.
	 */
	public static final int INPUT_HEIGHT_DP = 42;

	private boolean keyboardShown = false;// 软键盘是否显示在屏幕
	private final Rect visibleFrame = new Rect();// 窗口可见区域

	private Bitmap logoNormal = null;
	private Bitmap logoGrey = null;

	private int inputHeight = 0;

	private ImageView clearButton;
	private EditText inputField;
	private ClickableOverlay suggestionContainer;

	// 软键盘检测者
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		// Layout passes can arrive in bursts, so any pending check is cancelled and a new one is
		// scheduled 100 ms later; the check then runs once, after the layout settles.
		public void onGlobalLayout() {
			removeCallbacks(keyboardCheck);
			postDelayed(keyboardCheck, 100);
		}
	};

	// 更新键盘是否显示状态
	private Runnable keyboardCheck = new Runnable() {
		public void run() {
			// 软键盘显示时的窗口可见高度
			getWindowVisibleDisplayFrame(visibleFrame);
			int rootHeight = getRootView().getHeight();
			// This equals rootHeight minus visibleFrame.bottom, the strip below the visible area;
			// for example, a 1920 px root with a visible frame bottom of 1100 gives 820 px.
			int keyboardHeight = rootHeight - visibleFrame.top - (visibleFrame.bottom - visibleFrame.top);

			// 检测当前视图位置
			int[] location = new int[2];
			getLocationInWindow(location);

			// 键盘高度超过100dp且视图顶部与可见区域顶部对齐，则判断为键盘显示状态
			keyboardShown = (keyboardHeight > ViewUtils.dipToPx(getContext(), 100) && location[1] == visibleFrame.top);
		}
	};

	public NativeBaiduSearchView(Context context) {
		this(context, null);
	}

	public NativeBaiduSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimens();// 初始化尺寸常量
		initLayout(context);// 初始化布局
	}

	// 初始化布局
	private void initLayout(Context context) {
		setupRoot();// 根
		addLogo(context);// logo
		addInputArea(context);// 输入框以及搜索按钮
		addTopNavigation(context);// 上排网站链接
		addBottomNavigation(context);// 下排网站链接
		addHintText(context);// 提示文字
		addSuggestionPanel(context);// 输入建议面板，放在最上层
	}

	// 初始化尺寸常量
	private void initDimens() {
		inputHeight = ViewUtils.dipToPx(getContext(), INPUT_HEIGHT_DP);
	}

	// 添加输入建议面板
	private void addSuggestionPanel(Context context) {
		// init must run before getItems, because SearchManager creates its item list during init;
		// after a release the singleton is new, and this call sets it up again.
		SearchManager.getInstance().init(context);
		// 建议列表
		SuggestListView suggest = new SuggestListView(context, SearchManager.getInstance().getItems());
		// Picking a suggestion opens its search at once. The fill action only copies the keyword
		// into the input, which runs afterTextChanged again and refreshes the suggestions.
		suggest.setListener(new SuggestActionListener() {
			@Override
			public void onSearch(String keyword) {
				search(keyword);
			}

			@Override
			public void onFillInput(String keyword) {
				inputField.setText(keyword);
			}
		});

		LayoutParams lp = getMatchXLayoutParams();

		// 位置
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.addRule(BELOW, R.id.native_baidu_input_area);
		lp.leftMargin = ViewUtils.dipToPx(getContext(), 20);
		lp.rightMargin = ViewUtils.dipToPx(getContext(), 20);

		// 容器（响应空白点击事件）
		suggestionContainer = new ClickableOverlay(context);
		suggestionContainer.setBackgroundColor(Color.rgb(0xc6, 0xc6, 0xc6));
		suggestionContainer.addView(suggest);
		suggestionContainer.setVisibility(View.INVISIBLE);
		addView(suggestionContainer, lp);
	}

	// 添加提示文字
	private void addHintText(Context context) {
		TextView text = new TextView(context);
		text.setText(R.string.native_baidu_message);
		text.setTextColor(Color.GRAY);

		LayoutParams lp = getWrapLayoutParams();
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.addRule(BELOW, R.id.native_baidu_navigation_top);
		lp.topMargin = ViewUtils.dipToPx(getContext(), 200);
		addView(text, lp);
	}

	// 创建下排网站链接（未加入布局）
	private void addBottomNavigation(Context context) {
		NavigationLinks navigationBottom = new BottomNavigationLayout(context, this);
		navigationBottom.setId(R.id.native_baidu_navigation_bottom);

		LayoutParams lp = getWrapLayoutParams();
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.addRule(BELOW, R.id.native_baidu_navigation_top);
		lp.topMargin = ViewUtils.dipToPx(getContext(), 60);
	}

	// 添加上排网站链接
	private void addTopNavigation(Context context) {
		// Link clicks come back to this view's onClick, which opens the URL stored in the clicked
		// link's tag.
		NavigationLinks navigationTop = new SiteGridLayout(context, this);
		navigationTop.setId(R.id.native_baidu_navigation_top);

		LayoutParams lp = getWrapLayoutParams();
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.addRule(BELOW, R.id.native_baidu_input_area);
		lp.topMargin = ViewUtils.dipToPx(getContext(), 50);
		addView(navigationTop, lp);
	}

	// 添加输入区域,包含输入框和搜索按钮
	private void addInputArea(Context context) {
		// 输入区域
		RelativeLayout inputArea = new RelativeLayout(context);
		inputArea.setId(R.id.native_baidu_input_area);

		LayoutParams lp = getMatchXLayoutParams();
		lp.addRule(BELOW, R.id.native_baidu_logo);
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.topMargin = ViewUtils.dipToPx(getContext(), 15);
		lp.leftMargin = ViewUtils.dipToPx(getContext(), 20);
		lp.rightMargin = ViewUtils.dipToPx(getContext(), 20);
		addView(inputArea, lp);

		// 输入框底色
		FrameLayout inputBg = new FrameLayout(context);
		inputBg.setBackgroundResource(R.drawable.native_baidu_edit_bg);

		RelativeLayout.LayoutParams lpInputBg = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight);
		lpInputBg.addRule(CENTER_VERTICAL, TRUE);
		inputArea.addView(inputBg, lpInputBg);

		// 搜索按钮
		TextView go = new TextView(context);
		go.setId(R.id.native_baidu_go);
		go.setBackgroundResource(R.drawable.native_baidu_button);
		go.setGravity(Gravity.CENTER);
		go.setPadding(ViewUtils.dipToPx(getContext(),8), 0, ViewUtils.dipToPx(getContext(),8), 0);
		go.setText(R.string.native_baidu_lable);
		go.setTextColor(getResources().getColor(R.color.common_text));
		go.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		go.setOnClickListener(this);
		// 尺寸和定位
		RelativeLayout.LayoutParams lpGo = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, inputHeight);
		lpGo.addRule(CENTER_VERTICAL, TRUE);
		lpGo.addRule(ALIGN_PARENT_RIGHT, TRUE);
		inputArea.addView(go, lpGo);

		// 清除按钮
		clearButton = new ImageView(context);
		clearButton.setId(R.id.native_baidu_clear);
		clearButton.setImageResource(R.drawable.title_clear);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.INVISIBLE);

		// 尺寸和定位
		RelativeLayout.LayoutParams lpClear = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, inputHeight);
		lpClear.addRule(CENTER_VERTICAL, TRUE);
		// The row forms a horizontal chain: the search button is pinned right, the clear button
		// sits left of it, and the field fills what remains to the left. Hiding the clear button
		// with INVISIBLE rather than GONE keeps the field width steady.
		lpClear.addRule(LEFT_OF, R.id.native_baidu_go);
		inputArea.addView(clearButton, lpClear);

		// 输入框
		inputField = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.native_baidu_edit_text,
				null);
		inputField.setId(R.id.native_baidu_input);
		inputField.setBackgroundResource(0);
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize(3));
		inputField.setMaxLines(1);
		inputField.setTextColor(getResources().getColor(R.color.common_text));
		inputField.addTextChangedListener(this);
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		inputField.setPadding(ViewUtils.dipToPx(getContext(), 8), 0, 0, 0);

		// 尺寸和定位
		RelativeLayout.LayoutParams lpInput = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight);
		lpInput.addRule(CENTER_VERTICAL, TRUE);
		lpInput.addRule(LEFT_OF, R.id.native_baidu_clear);
		inputArea.addView(inputField, lpInput);
	}

	// 添加logo
	private void addLogo(Context context) {
		ImageView logo = new ImageView(context);
		logo.setId(R.id.native_baidu_logo);
		logo.setImageBitmap(getLogo());

		LayoutParams lp = getWrapLayoutParams();
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.addRule(ALIGN_PARENT_TOP, TRUE);
		lp.topMargin = ViewUtils.dipToPx(getContext(), 50);
		addView(logo, lp);
	}

	// 网络变更时更新logo图标
	public void refreshLogo() {
		ImageView logo = (ImageView) findViewById(R.id.native_baidu_logo);
		logo.setImageBitmap(getLogo());
	}

	// 获取logo图标
	private Bitmap getLogo() {
		return (NetworkUtils.isConnected() ? getLogoNormal() : getLogoGrey());
	}

	// 获取常规品牌图标
	private Bitmap getLogoNormal() {
		if (null == logoNormal)
			logoNormal = BitmapFactory.decodeResource(getResources(),
					R.drawable.native_baidu_icon);
		return logoNormal;
	}

	// 获取灰色品牌图标
	private Bitmap getLogoGrey() {
		if (null == logoGrey) {
			// Starts from the colour logo and draws it through a colour matrix with saturation 0
			// into a new ARGB_8888 bitmap of the same size. The new bitmap then replaces the
			// reference and is cached.
			logoGrey = getLogoNormal();

			Bitmap tmpImg = Bitmap.createBitmap(logoGrey.getWidth(),
					logoGrey.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(tmpImg);
			Paint paint = new Paint();
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
			canvas.drawBitmap(logoGrey, 0, 0, paint);

			logoGrey = tmpImg;
		}
		return logoGrey;
	}

	// 初始化根视图
	private void setupRoot() {
		setId(R.id.native_baidu_root);
		setBackgroundColor(Color.WHITE);
		getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the root itself, not ones consumed by children, arrive here. The
		// first touch while the keyboard is up is consumed to hide the keyboard, so it starts no
		// other gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 收起键盘
			if (keyboardShown) {
				AppUtils.hideSoftInput(this);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private LayoutParams getWrapLayoutParams() {
		return new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	private LayoutParams getMatchXLayoutParams() {
		return new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as empty, so it neither queries suggestions nor shows the
		// clear button or the panel.
		boolean isEmpty = (s == null || s.toString().trim().length() == 0);

		if (!isEmpty) {
			SearchManager.getInstance().search(s.toString().trim());
			inputField.setSelection(s.length());
		}
		clearButton.setVisibility(isEmpty ? View.INVISIBLE
				: View.VISIBLE);
		suggestionContainer.setVisibility(isEmpty ? View.INVISIBLE
				: View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.native_baidu_clear:
			clearInput();
			break;

		case R.id.native_baidu_go:
			String keyword = inputField.getText().toString().trim();
			if (keyword.length() != 0) {
				search(keyword);
			}
			break;

		// Every link built by NavigationLinks.createLink shares this id and carries its URL as the
		// tag, so one case serves all links.
		case R.id.native_baidu_navigation_link:
			openUrl((String) v.getTag());
			break;
		}
	}

	/**
	 * 搜索关键词
	 *
	 * @param keyword
	 *            关键词或地址
	 */
	private void search(String keyword) {
		// SearchManager URL-encodes the keyword and appends it to its search prefix, so an address
		// typed here is also sent as a search query.
		String url = SearchManager.getInstance().buildSearchUrl(keyword);
		openUrl(url);
	}

	/**
	 * 打开网页
	 *
	 * @param url
	 *            网址
	 */
	private void openUrl(String url) {
		// The context must be the LeNativeBaiduActivity host, because the page finishes that
		// activity after handing the URL to BrowserActivity. SearchManager is released first, so a
		// later visit starts with a fresh singleton.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(getContext(), BrowserActivity.class);
		intent.setData(Uri.parse(url));
		getContext().startActivity(intent);
		SearchManager.release();
		((LeNativeBaiduActivity) getContext()).finish();
	}

	/**
	 * 清空输入
	 */
	private void clearInput() {
		// Setting empty text triggers afterTextChanged, which hides the clear button and the
		// suggestion panel.
		inputField.setText("");
	}
}
