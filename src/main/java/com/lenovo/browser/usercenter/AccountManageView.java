/*
 * Shows the signed-in user's account page: a title bar, a scrolling block of profile rows (avatar,
 * nickname, points) and a logout button pinned to the bottom. Row clicks come back to this view's
 * onClick, which routes them by view type and id. The avatar row opens a camera/album chooser, the
 * nickname row opens a text editor, the birthday id opens a date picker, other row ids open a list
 * picker, and the points row opens the reward page. Each edit is sent through
 * LeUserCenterManager.updateUserInfoTask with the row id, a field key and the new value. The inner
 * row views draw with paints, icons, sizes and a background that belong to the outer view, so the
 * outer view must be set up before they are drawn.
 */
package com.lenovo.browser.usercenter;

import com.lenovo.browser.LePaths;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.download.facade.DownloadNameDialog;
import com.lenovo.browser.login.UserInfo2;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import unnamed.BitmapTransformation;
import unnamed.ClickableOverlay;
import unnamed.FeatureTitleBar;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.MessageContainer;
import unnamed.NetworkUtils;
import unnamed.PageTransition;
import unnamed.SlideDialog;
import unnamed.TextButton;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class AccountManageView extends ClickableOverlay implements View.OnClickListener {
    
    /**
     * Sizes in dp; initResources converts each one to pixels through ViewUtils.dip2px and keeps
     * the results in the fields below.
     */
    private static final int ROW_HEIGHT = 52;
    private static final int BUTTON_WIDTH = 328;
    private static final int BUTTON_HEIGHT = 44;
    private static final int MARGIN_RIGHT = 40;
    private static final int PADDING = 12;
    /**
     * Field keys sent to updateUserInfoTask together with the numeric row id of the edited item.
     */
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_EDUCATION = "education";
    private static final String KEY_JOB = "job";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_HOBBY = "hobby";
    
    private int leftPadding;
    private int rowHeight;
    private int buttonWidth;
    private int buttonHeight;
    private int marginRight;
    private int padding;
    /**
     * Arrow icon drawn at the right end of every row; the inner row views read it directly.
     */
    private Drawable moreIcon;
    /**
     * Row fill that the inner row views paint in onDraw; onThemeChanged rebuilds it, so it is set
     * before the first draw.
     */
    private Drawable backgroundDrawable;
    /**
     * Label paint that the avatar row and the info rows share; its colour is refreshed in
     * onThemeChanged.
     */
    private Paint textPaint;
    private FeatureTitleBar headerView;
    private MessageContainer contentScroll;
    private ProfileHeaderView contentView;
    private TextButton exitButton;
    /**
     * Profile data the rows read, including from inside the inner view classes; setUserInfoModel
     * replaces it and rebinds the rows.
     */
    private UserInfo2 userInfoModel;
    
    public AccountManageView(Context context, UserInfo2 userInfoModel) {
        super(context);
        this.userInfoModel = userInfoModel;
        
        // The order matters: onThemeChanged touches textPaint, the title bar, the content view and
        // the exit button, so resources and views must exist first.
        initResources(context);
        initViews(context);
        
        onThemeChanged();
    }
    
    private void initResources(Context context) {
        leftPadding = ThemeTextSizes.getItemPaddingLeft();
        rowHeight = ViewUtils.dip2px(context, ROW_HEIGHT);
        buttonHeight = ViewUtils.dip2px(context, BUTTON_HEIGHT);
        buttonWidth = ViewUtils.dip2px(context, BUTTON_WIDTH);
        marginRight = ViewUtils.dip2px(context, MARGIN_RIGHT);
        padding = ViewUtils.dip2px(context, PADDING);
        moreIcon = LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript");
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(LeThemeOldApi.getTextColor());
        textPaint.setTextSize(ThemeTextSizes.getItemTextSize());
    }
    
    private void initViews(Context context) {
        // The back action leaves the full-screen page through LeControlCenter.
        headerView = new TitleBarView2(context, getResources().getString(R.string.account_manage));
        headerView.setBackAction(new SafeRunnable() {
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(headerView);
        contentScroll = new MessageContainer(context);
        addView(contentScroll);
        contentView = new ProfileHeaderView(context);
        // The profile rows sit inside the scroll container, so only they scroll; the title bar and
        // exit button stay fixed.
        contentScroll.addView(contentView);
        exitButton = new TextButton(getContext(), R.string.settings_sync_quit_login);
        exitButton.setOnClickListener(this);
        addView(exitButton);
    }

	public void backToFullScreen() {
		LeControlCenter.getInstance().backFullScreenAndHideInput();
	}
	
	/**
	 * Deferred through TaskScheduler with zero delay instead of running inline; it re-applies the
	 * theme and then rebinds the rows from the current userInfoModel.
	 */
	private void scheduleThemeRefresh() {
		TaskScheduler.getInstance().postDelayed(new SafeRunnable() {
			public void runSafely() {
				onThemeChanged();
				contentView.bindUserInfo();
			}
		}, 0);
	}
	
	/**
	 * The returned policy allows going back in every case.
	 */
	public PageTransition.BackPolicy createBackPolicy() {
		return new PageTransition.DefaultBackPolicy(){

			@Override
			public boolean canGoBack() {
				return true;
			}
			
		};
	}

	public ProfileHeaderView getContentView() {
		return contentView;
	}

	@Override
	public void onThemeChanged() {
		// Every themed object is refreshed here, including the shared paint and backgroundDrawable
		// that the row views use when they draw.
		textPaint.setColor(LeThemeOldApi.getTextColor());
		headerView.onThemeChanged();
		contentView.onThemeChanged();
		backgroundDrawable = new ColorDrawable(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
		exitButton.setTextColor(LeTheme.getColor("EditToolBar_Button_TextColor"));
		exitButton.setTextSize(ThemeTextSizes.getTextSize(3));
        exitButton.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
		// A custom theme draws the feature wallpaper behind the page; any other theme uses a solid
		// settings background colour.
		if (LeThemeManager.getInstance().isCustomTheme()) {
			LeTheme.setFeatureWallpaper(this);
        } else {
        	setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		ViewUtils.measureExactly(headerView, width, 0);
		
		// The scroll area gets what is left after the title bar height, the button height and
		// three paddings. For example, a height of 2000 with a title bar of 168, a button of 132
		// and a padding of 36 leaves 2000-168-132-108 = 1592.
		ViewUtils.measureExactly(contentScroll, width, height - ThemeTextSizes.getTitleBarHeight() 
				- buttonHeight - padding * 3);
		
		ViewUtils.measureExactly(exitButton, buttonWidth, buttonHeight);
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		ViewUtils.layoutAt(headerView, 0, 0);
		
		ViewUtils.layoutAt(contentScroll, 0, headerView.getMeasuredHeight());
		
		// Centres the button using integer halves. For example, a width of 1080 and a button width
		// of 984 give 540-492 = 48.
		int buttonLeft = Math.round(getWidth()/2 - buttonWidth/2);
		// The button sits one padding above the bottom edge.
		int buttonTop = getMeasuredHeight() - buttonHeight - padding;
		ViewUtils.layoutAt(exitButton, buttonLeft, buttonTop);
	}
	
	@Override
	public void onClick(View view) {
		// The order of these checks matters. The points row is an InfoItemView, so its id 4102
		// must be tested before the InfoItemView branch; otherwise it would get the network check
		// and fall into showOptionPicker.
		if (view instanceof AvatarItemView) {
			if (!NetworkUtils.isNetworkAvailable()) {
				StringUtils2.showToast(getContext(), R.string.common_bad_network);
			} else {
	            // The chooser dismisses this dialog itself when album or camera is picked; only
	            // the cancel button needs a listener here.
	            final SlideDialog dialog = new SlideDialog(getContext());
	            AvatarChooserView chooser = new AvatarChooserView(getContext(), dialog);
	            chooser.getCancelButton().setOnClickListener(new OnClickListener(){
	                @Override
	                public void onClick(View view) {
	                    dialog.dismiss();
	                }
	            });
	            dialog.setContentView(chooser);
	            dialog.showWithAnim();
			}
		} else if (view.getId() == 4102) {
			// The points row. The points page shows its default tasks offline, so no network check.
			LeRewardPointManager.getInstance().showRewardPointView();
		} else if (view instanceof InfoItemView) {
			if (!NetworkUtils.isNetworkAvailable()) {
				StringUtils2.showToast(getContext(), R.string.common_bad_network);
			} else {
				// 4096 is the nickname row, 4100 the birthday row, other ids pick from a list
				if (view.getId() == 4096) {
					showNicknameEditor();
				} else if (view.getId() == 4100) {
					showBirthdayPicker();
				} else {
					showOptionPicker(view.getId());
				}
			}
		} else if (view instanceof TextButton) {
			// Only the exit button is a TextButton that uses this listener, so this branch is the
			// logout path. Sync is started before logout, as the log line says.
			Log.d("CM", "user click exit button, sync data before really exit!");
			LeUserCenterManager.getInstance().startSyncData(false);
			LeUserCenterManager.getInstance().loginOutLenovo();
		}
	}
	
	private void showBirthdayPicker() {
		// The picker opens at today's date, and the same Calendar is reused to hold the chosen
		// date.
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(getContext(), 
				android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear arrives zero-based, the same as Calendar expects, so it is passed
				// through unchanged. For example, May arrives as 4 and MM prints it as "05".
				calendar.set(year, monthOfYear, dayOfMonth);
				String birthday = "" + DateFormat.format("yyy年MM月dd日", calendar);
				LeUserCenterManager.getInstance().updateUserInfoTask(4100,
						KEY_BIRTHDAY, birthday);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
						calendar.get(Calendar.DAY_OF_MONTH));
		
		dialog.show();
	}

	/**
	 * Maps a row id to its field key, fixed choices, current value and title, then shows an
	 * OptionDialog in a SlideDialog; confirming sends the selected value with the same id and key.
	 */
	private void showOptionPicker(final int id) {
		String key = null;
		final String[] values;
		String title = null;
		String defaultVal = null;
		switch (id) {
			case 4097:
				key = KEY_GENDER;
				values = new String[]{"男", "女"};
				defaultVal = userInfoModel.getGender();
				title = "性别";
				break;
			case 4098:
				key = KEY_JOB;
				values = new String[]{"学生","企业白领","国家公务人员","万能工人","其他"};
				defaultVal = userInfoModel.getJob();
				title = "职业";
				break;
			case 4099:
				key = KEY_EDUCATION;
				values = new String[]{"小学","初中","中专-高中","大学","本科","硕士及以上"};
				defaultVal = userInfoModel.getEducation();
				title = "学历";
				break;
			case 4101:
				key = KEY_HOBBY;
				values = new String[]{"数码达人", "购物狂魔", "喜欢美食的吃货", "旅行爱好者","喜欢不沉迷的游戏迷", "爱宝宝的妈妈", "运动达人"};
				defaultVal = userInfoModel.getHobby();
				title = "兴趣爱好";
				break;
				
			default:
				values = null;
		}
		// A field still holding the placeholder string starts the picker on the first choice. For
		// example, an unset gender preselects "男".
		if (defaultVal.equals("未填写")) {
			defaultVal = values[0];
		}
		final SlideDialog dialog = new SlideDialog(getContext());
		
		final OptionDialog optionDialog = new OptionDialog(getContext(), title, values, defaultVal);
		// Copied into a final local so the anonymous listener can capture it.
		final String optionKey = key;
		optionDialog.setOnClickListener(new OptionDialog.OptionDialogListener() {

			@Override
			public void onCancel() {
				dialog.dismiss();
			}

			@Override
			public void onConfirm() {
				LeUserCenterManager.getInstance().updateUserInfoTask(id, optionKey,
						optionDialog.getSelectValue());
				dialog.dismiss();
			}
		});
		dialog.setContentView(optionDialog);
		dialog.showWithAnim();
	}
	
	/**
	 * Borrows the name-edit layout from DownloadNameDialog: the outer dialog is only the host that
	 * shows and dismisses the inner NameEditDialog, which is prefilled with the nickname shown in
	 * the row.
	 */
	private void showNicknameEditor() {
		final DownloadNameDialog downloadNameDialog = new DownloadNameDialog(getContext(), null, null);
		final DownloadNameDialog.NameEditDialog editDialog = 
				downloadNameDialog.new NameEditDialog(getContext());
		editDialog.setTitle(R.string.account_manage_change_name);
		editDialog.getEditText1().setText(contentView.getNicknameItem().getValue());
		editDialog.getOkButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text shows a toast, and so does text longer than 15 characters. For
				// example, 16 characters is rejected and the editor stays open. Valid text is sent
				// under id 4096 and closes the dialog.
				if (!TextUtils.isEmpty(editDialog.getEditText1().getText())) {
					if (editDialog.getEditText1().getText().length() > 15) {
						StringUtils2.showToast(getContext(), R.string.account_manage_change_name_too_long);
					} else {
						LeUserCenterManager.getInstance().updateUserInfoTask(4096, KEY_NICKNAME,
								editDialog.getEditText1().getText().toString());
						downloadNameDialog.dismiss();
					}
				} else {
					StringUtils2.showToast(getContext(), R.string.account_manage_change_name_empty);
				}
			}
		});
		editDialog.getCancelButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadNameDialog.dismiss();
			}
		});
		downloadNameDialog.setContentView(editDialog);
		downloadNameDialog.showWithAnim();
	}

	/**
	 * Swaps in a new model, then schedules the theme refresh and row rebind that read it.
	 */
	public void setUserInfoModel(UserInfo2 userInfoModel) {
		this.userInfoModel = userInfoModel;
		scheduleThemeRefresh();
	}
	
    /**
     * Bottom-sheet content with album, camera and cancel buttons. The buttons are stacked with a
     * gap and a divider strip before cancel.
     */
    class AvatarChooserView extends ClickableOverlay implements OnClickListener {
        private static final int CAMERA_ID = 6;
        private static final int ALBUM_ID = 52;
        private static final int CANCEL_ID = 1;
        private static final int PERMISSION_CAMERA = 2;
        private static final int PERMISSION_CROP = 3;
        private int buttonHeight;
        private int buttonGap;
        private Drawable dividerDrawable;
        private Drawable unusedDrawable;
        private TextButton albumButton;
        private TextButton cameraButton;
        private TextButton cancelButton;
        private SlideDialog dialog;
        
        public AvatarChooserView(Context context, SlideDialog dialog) {
            super(context);
            setWillNotDraw(false);
            this.dialog = dialog;
            
            initDimens(context);
            initButtons(context);
            onThemeChanged();
        }
        
        private void initDimens(Context context) {
            buttonHeight = ViewUtils.dip2px(context, 52);
            buttonGap = ViewUtils.dip2px(context, 6);
        }
        
        private void initButtons(Context context) {
            albumButton = new TextButton(context, R.string.account_manage_from_album);
            // The album button carries the CANCEL_ID value and the camera button carries
            // PERMISSION_CAMERA; onClick switches on these ids. The cancel button gets no id and
            // no listener here, because its owner attaches one through getCancelButton.
            albumButton.setId(CANCEL_ID);
            albumButton.setOnClickListener(this);
            addView(albumButton);
            cameraButton = new TextButton(context, R.string.account_manage_from_camera);
            cameraButton.setId(PERMISSION_CAMERA);
            cameraButton.setOnClickListener(this);
            addView(cameraButton);
            cancelButton = new TextButton(context, R.string.common_cancel);
            addView(cancelButton);
        }
        
        public TextButton getCancelButton() {
            return cancelButton;
        }
        
        @Override
        public void onThemeChanged() {
            dividerDrawable = LeTheme.getDrawable("divide_line");
            albumButton.setTextSize(ThemeTextSizes.getTextSize(3));
            albumButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
            albumButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
            cameraButton.setTextSize(ThemeTextSizes.getTextSize(3));
            cameraButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
            cameraButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
            cancelButton.setTextSize(ThemeTextSizes.getTextSize(3));
            cancelButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));            
            cancelButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
            ViewUtils.setBackground(albumButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
            ViewUtils.setBackground(cameraButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
            ViewUtils.setBackground(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewUtils.measureExactly(albumButton, width, buttonHeight);
            ViewUtils.measureExactly(cameraButton, width, buttonHeight);
            ViewUtils.measureExactly(cancelButton, width, buttonHeight);
            
            // The height is three button rows plus one gap. With 52dp rows and a 6dp gap that is
            // 162dp.
            setMeasuredDimension(width, buttonHeight * 3 + buttonGap);
        }
        
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            ViewUtils.layoutAt(albumButton, 0, 0);
            int cameraTop = 0 + buttonHeight;
            ViewUtils.layoutAt(cameraButton, 0, cameraTop);
            // Cancel starts below the first two rows and the gap: 52+52+6 = 110dp.
            int cancelTop = cameraTop + buttonHeight + buttonGap;
            ViewUtils.layoutAt(cancelButton, 0, cancelTop);
        }
        
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (dividerDrawable != null) {
                // The first divider is a line along the bottom of the album row.
                dividerDrawable.setBounds(0, buttonHeight - dividerDrawable.getIntrinsicHeight(),
                		getMeasuredWidth(), buttonHeight);
                dividerDrawable.draw(canvas);
                
                // The second call stretches the divider over the whole gap strip, from
                // 2*buttonHeight down to height minus buttonHeight. For example, that is 104dp to
                // 110dp with the sizes above.
                dividerDrawable.setBounds(0, buttonHeight * 2,
                        getMeasuredWidth(), getMeasuredHeight() - buttonHeight);
                dividerDrawable.draw(canvas);
            }
        }
        
        @Override
        public void onClick(View v) {
            // The sheet closes before any action starts.
            dialog.dismiss();
            try {
                // Target file for the final avatar image. createNewFile makes it if it is absent
                // and leaves an existing one in place. If it throws, the IOException is logged and
                // nothing is launched.
                final File file = new File(LePaths.getStorageDir(), "avatar.png");
                file.createNewFile();
                switch (v.getId()) {
                    case PERMISSION_CAMERA:
                        LePermissionManager.getInstance().processPermission(LePermissionManager.PERMISSION_CAMERA, new LePermissionManager.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // The camera writes the full-size photo here through EXTRA_OUTPUT.
                                // This is a separate file from the crop target above.
                                final File tempFile = new File(Environment.getExternalStorageDirectory(),
                                        "avatar.png");
                                Intent takePictureIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(tempFile));
                                // The capture is started only if some activity can handle
                                // ACTION_IMAGE_CAPTURE; otherwise the click does nothing beyond
                                // closing the sheet.
                                if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                    LeMainActivity.instance.startActivityForResultWithCallback(
                                            takePictureIntent, 4100,
                                            new LeBasicActivity.ActivityResultCallback() {

                                                @Override
                                                public void onResult(int resultCode, Intent data) {
                                                    // Only a successful capture continues. It then needs
                                                    // storage permission before the photo is cropped
                                                    // from tempFile into file.
                                                    if (resultCode == Activity.RESULT_OK) {
                                                        LePermissionManager.getInstance()
                                                                .processPermission(LePermissionManager.PERMISSION_STORAGE, new LePermissionManager.PermissionCallback() {
                                                                    @Override
                                                                    public void onGranted() {
                                                                        LeThemeManager.getInstance()
                                                                                .launchCropImageView(Uri.fromFile(tempFile),
                                                                                        Uri.fromFile(file));
                                                                    }
                                                                });
                                                    }
                                                }
                                            });
                                }
                            }
                            
                        });
                        break;

                    case CANCEL_ID:
                        // This branch is reached by the album button, whose id is CANCEL_ID. It
                        // opens image picking that writes into the avatar file.
                        LeThemeManager.getInstance().launchCustomImage(Uri.fromFile(file));
                        break;
                }
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        
    }
    
    /**
     * Holds the avatar row, the nickname row and the points row.
     */
    class ProfileHeaderView extends ClickableOverlay {
        private InfoItemView client;
        private InfoItemView itemView;
        private InfoItemView alpha;
        private InfoItemView beatProcess;
        private InfoItemView size;
        private AvatarItemView avatarItem;
        private InfoItemView infoItem;
        private InfoItemView creditsItem;
        
        public ProfileHeaderView(Context context) {
            super(context);
            
            // Each row routes its clicks to the outer onClick. The nickname and points rows get
            // ids that onClick matches; the avatar row is matched by its type.
            avatarItem = new AvatarItemView(context, null);
            avatarItem.setOnClickListener(AccountManageView.this);
            avatarItem.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
            addView(avatarItem);
            
            infoItem = new InfoItemView(context, "昵称", userInfoModel.getNickName(), true);
            infoItem.setId(4096);
            infoItem.setOnClickListener(AccountManageView.this);
            infoItem.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
            addView(infoItem);
            
            creditsItem = new InfoItemView(context, "积分", String.valueOf(userInfoModel.getCredits()), true);
            creditsItem.setId(4102);
            creditsItem.setOnClickListener(AccountManageView.this);
            creditsItem.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
            addView(creditsItem);
            // The rows are created with the model's values, then bound and themed once more so the
            // avatar image load also starts.
            bindUserInfo();
            onThemeChanged();
        }
        
        public InfoItemView getNicknameItem() {
        	return infoItem;
        }

		public AvatarItemView getAvatarItem() {
			return avatarItem;
		}

		/**
		 * Rereads the nickname and points from the current model and starts loading the avatar URL
		 * when one is set. If no URL is set, the row keeps its current drawable.
		 */
		private void bindUserInfo() {
			infoItem.setValue(userInfoModel.getNickName());
			creditsItem.setValue(String.valueOf(userInfoModel.getCredits()));
        	if (!TextUtils.isEmpty(userInfoModel.getAvatar())) {
        		ImageLoader.with(getContext())
		        		.load(userInfoModel.getAvatar())
		                .transform(new BitmapTransformation() {
		
							@Override
							public Bitmap transform(Bitmap bitmap) {
								// Crops the downloaded bitmap to a circle icon of size 45 and
								// recycles the source bitmap, so only the cropped copy is used
								// afterwards.
								Bitmap target = LeBitmapUtil.createCircleIcon(bitmap, 45);
		                        bitmap.recycle();
		                        return target;
							}

							@Override
							public String key() {
								// The avatar URL is used as the transform key, so each URL gets
								// its own transformed result.
								return userInfoModel.getAvatar();
							}
		        		
		        		})
		        		.into(new ImageLoadCallback(){
		
                            @Override
                            public void onLoaded(Bitmap bitmap,
                                    ImageLoader.ImageSource source) {
		        				// The delivered bitmap is passed through createCircleIcon again
		        				// before it becomes the row's drawable. A failed load leaves the
		        				// existing avatar unchanged, because onFailed is empty.
		        				avatarItem.setAvatar(new BitmapDrawable(getResources(), LeBitmapUtil.createCircleIcon(bitmap, 45)));
		        			}

		        			@Override
		        			public void onFailed(Drawable drawable) {
		        			}

		        			@Override
		        			public void onPrepare(Drawable drawable) {
		        			}
		        		});
	        }
		}

        @Override
        public void onThemeChanged() {
            avatarItem.onThemeChanged();
            infoItem.onThemeChanged();
            creditsItem.onThemeChanged();
            if (LeThemeManager.getInstance().isCustomTheme()) {
                LeTheme.setFeatureWallpaper(this);
            } else {
                setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
            }
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
			ViewUtils.measureExactly(avatarItem, width, rowHeight);
            ViewUtils.measureExactly(infoItem, width, rowHeight);
            ViewUtils.measureExactly(creditsItem, width, rowHeight);
            
            // The measured height reserves seven row heights, although only three rows are
            // measured and laid out.
            setMeasuredDimension(width, rowHeight * 7);
        }
        
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            ViewUtils.layoutAt(avatarItem, 0, 0);
            
            // The rows stack at multiples of rowHeight: avatar at 0, nickname at one row and
            // points at two rows.
            int rowIndex1 = 0 + rowHeight;
            ViewUtils.layoutAt(infoItem, 0, rowIndex1);
            // The points row starts one row below the nickname.
            ViewUtils.layoutAt(creditsItem, 0, rowIndex1 + rowHeight);
        }
    }
    
    class AvatarItemView extends ClickableOverlay {
    	private static final String KEY_AVATAR = "account_manage_avatar";
        private String label;
        private Drawable avatarDrawable;
        private Drawable dividerDrawable;
        
        /**
         * A null drawable falls back to the themed default avatar resource; setAvatar follows the
         * same rule.
         */
        public AvatarItemView(Context context, Drawable avatarDrawable) {
            super(context);
            setWillNotDraw(false);
            
            if (avatarDrawable != null) {
                this.avatarDrawable = avatarDrawable;
            } else {
                this.avatarDrawable = LeResources.getInstance().getDrawable(KEY_AVATAR);
            }
            this.dividerDrawable = LeTheme.getDrawable("divide_line");
            this.label = getResources().getString(R.string.account_manage_avatar);
            onThemeChanged();
        }

        public void setAvatar(Drawable avatarDrawable) {
            if (avatarDrawable != null) {
                this.avatarDrawable = avatarDrawable;
            } else {
                this.avatarDrawable = LeResources.getInstance().getDrawable(KEY_AVATAR);
            }
            invalidate();
            // The theme pass re-applies the dark-mode colour filter to the newly set drawable.
            onThemeChanged();
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);
            
            int textLeft = leftPadding;
            int textTop = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
            		textPaint);
            canvas.drawText(label, textLeft, textTop, textPaint);
            
            // The avatar is right-aligned marginRight from the edge and centred vertically. For
            // example, a width of 1080, a margin of 120 and an avatar 135 wide give a left edge of
            // 825.
            int avatarLeft = getMeasuredWidth() - marginRight 
					- avatarDrawable.getIntrinsicWidth();
            int avatarTop = (getMeasuredHeight() - avatarDrawable.getIntrinsicHeight())/2;
			ViewUtils.drawDrawable(canvas, avatarDrawable, avatarLeft, avatarTop);
            
            // The arrow sits leftPadding in from the right edge, so it mirrors the label's left
            // inset.
            int arrowX = getMeasuredWidth() - leftPadding - moreIcon.getIntrinsicWidth();
            int arrowY = (getMeasuredHeight() - moreIcon.getIntrinsicHeight()) / 2;
            ViewUtils.drawDrawable(canvas, moreIcon, arrowX, arrowY);
            
			// The divider starts at leftPadding and runs to the right edge along the bottom of the
			// row.
			dividerDrawable.setBounds(leftPadding,
					getMeasuredHeight() - dividerDrawable.getIntrinsicHeight(),
                    getMeasuredWidth(), getMeasuredHeight());
            dividerDrawable.draw(canvas);
        }
        
        @Override
        public void onThemeChanged() {
            dividerDrawable = LeTheme.getDrawable("divide_line");
            setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
            // A dark theme dims the avatar with the night filter; other themes clear the filter.
            if (LeThemeManager.getInstance().isDarkTheme()) {
				if (avatarDrawable != null) {
					avatarDrawable.setColorFilter(ColorFilterUtils.getNightModeFilter());
				}
            } else {
            	if (avatarDrawable != null) {
					avatarDrawable.setColorFilter(null);
				}
            }
        }
    }

    /**
     * One labelled profile row: label on the left, right-aligned value, arrow icon and an optional
     * bottom divider.
     */
    class InfoItemView extends ClickableOverlay {
        private String label;
        private String value;
        private Paint valuePaint;
        private boolean showDivider;
        private Drawable dividerDrawable;
        
        public InfoItemView(Context context, String label, String value, boolean showDivider) {
            super(context);
            this.value = value;
            this.label = label;
            this.showDivider = showDivider;
            
            valuePaint = new Paint();
            valuePaint.setAntiAlias(true);
            valuePaint.setTextSize(ThemeTextSizes.getItemDescTextSize());
            
            onThemeChanged();
        }
        
        public String getValue() {
            return value;
        }
        
        /**
         * Recomputes the value colour through onThemeChanged before redrawing, because the colour
         * depends on the text.
         */
        public void setValue(String text) {
            value = text;
            onThemeChanged();
            invalidate();
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);
            
            int textLeft = leftPadding;
            int textTop = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
            		textPaint);
            canvas.drawText(label, textLeft, textTop, textPaint);
            
            // The value ends marginRight from the right edge. For example, a width of 1080, a
            // margin of 120 and text 200 wide start it at 760.
            int valueLeft = getMeasuredWidth() - marginRight - (int) valuePaint.measureText(value);
            int valueTop = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
            		valuePaint);
            canvas.drawText(value, valueLeft, valueTop, valuePaint);
            
            int arrowX = getMeasuredWidth() - leftPadding - moreIcon.getIntrinsicWidth();
            int arrowY = (getMeasuredHeight() - moreIcon.getIntrinsicHeight()) / 2;
            ViewUtils.drawDrawable(canvas, moreIcon, arrowX, arrowY);
            
            if (showDivider) {
	            dividerDrawable.setBounds(leftPadding,
						getMeasuredHeight() - dividerDrawable.getIntrinsicHeight(),
	                    getMeasuredWidth(), getMeasuredHeight());
	            dividerDrawable.draw(canvas);
            }
        }
        
        @Override
        public void onThemeChanged() {
            dividerDrawable = LeTheme.getDrawable("divide_line");
            // A value equal to the placeholder string is painted in a fixed highlight colour; any
            // other value uses the theme's description colour.
            if ("未填写".equals(value)) {
            	valuePaint.setColor(0xfff56946);
            } else {
            	valuePaint.setColor(LeTheme.getColor("Settings_ItemBaseView_DescriptTextColor"));
            }
            setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
        }
        
    }
}
