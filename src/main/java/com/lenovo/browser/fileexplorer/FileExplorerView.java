/*
 * Wraps a FileExplorerView2 in a FrameLayout, with a PopupOverlay on top of it that shows a
 * delete, rename and detail menu. Navigation and file operations are forwarded to the explorer,
 * and selections, saves and cancels are reported to a FileExplorerListener. showPopupMenu records
 * the directory and name that the later menu actions and dialogs read, so it has to run before any
 * of them. In pick mode a selected file is opened with a MIME type resolved from its path instead
 * of being reported to the listener.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AssetLoader;
import unnamed.DragController;
import unnamed.EditDialogContent;
import unnamed.MenuItem;
import unnamed.MessageDialogContent;
import unnamed.OverlayDialog;
import unnamed.PopMenu;
import unnamed.PopupOverlay;
import unnamed.DialogBuilder;

public class FileExplorerView implements DragController.DragListener {
    /**
     * setExplorerType maps TYPE_DIR to directory mode and every other value, TYPE_FILE included,
     * to TYPE_ANY.
     */
    public static final int TYPE_ANY = 0;
    public static final int TYPE_DIR = 1;
    public static final int TYPE_FILE = 2;
    private FileExplorerListener listener;
    private Context context;
    private boolean loading;
    private FrameLayout rootLayout;
    private FileExplorerView2 explorer;
    private PopupOverlay bottomBar;
    private boolean pickMode;
    private int mode;

    /**
     * Set by showPopupMenu and read later by the delete, rename and detail actions.
     */
    private String currentDir;
    private String selectedName;

    /**
     * Ids given to the popup menu items and matched again in onMenuItemClick.
     */
    private static final int MENU_DELETE = 0;
    private static final int MENU_RENAME = 1;
    private static final int MENU_DETAIL = 2;

    public FileExplorerView(Context context) {
        this.context = context;
        rootLayout = new FrameLayout(context);

        explorer = new FileExplorerView2(context);
        explorer.setFileExplorer(this);
        rootLayout.addView(explorer,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        int h = ThemeTextSizes.getTitlebarHeight();
        PopupOverlay.EdgeInsets edgeInsets = new PopupOverlay.EdgeInsets(0, 0, h, explorer.getDimensionForContext(context));
        bottomBar = new PopupOverlay(context, edgeInsets);
        rootLayout.addView(bottomBar,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        // Dismissed at once so the overlay stays hidden until showPopupMenu fills it.
        bottomBar.dismiss();
        loading = false;
    }
    /**
     * Sets up only the explorer and pick mode; the root layout, popup overlay and context are
     * assigned only by the other constructor.
     */
    public FileExplorerView(Context context,String storage) {
    	
    	explorer = new FileExplorerView2(context);
    	explorer.setFileExplorer(this);
        pickMode = false;
    }

    public File getFile() {
        return null;
    }

    public void openDir(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            explorer.enterDirectory(dir.getPath());
        }
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public boolean isPickMode() {
        return pickMode;
    }

    public String getCurrentPath() {
        // Returns an empty string instead of null when the explorer has no path.
        return explorer.getPath()!=null?explorer.getPath():"";
    }

    public void createFolder(String dirName) {
        explorer.createNewFolder(dirName);
    }

    public void openPath(String filePath) {
        explorer.enterDirectory(filePath);
    }
    public void deleteFile(String filePath) {
        explorer.deleteItem(filePath);
    }
    /**
     * The boolean returned is the explorer's moveFile result.
     */
    public boolean renameFile(String currentDir,String originFileName, String newFileName) {
    	return explorer.moveFile(currentDir,originFileName,newFileName);
    }

    public long getLastModified(String filePath) {
        return FileExplorerUtils.getLastModified(filePath);
    }

    public void setExplorerType(int type) {
         if (type==TYPE_DIR){
             explorer.setCurExplorerType((byte)TYPE_DIR);
         } else {
             explorer.setCurExplorerType((byte)TYPE_ANY);
         }
    }

    public void setListener(FileExplorerListener listener) {
        this.listener=listener;
    }

    public FileExplorerListener getListener() {
        return listener;
    }

    public void savePath(String filePath) {
        if (listener!=null) {
            listener.onFilePathSave(filePath);
        }
    }

    public void setToolbarVisible(boolean mVisible) {
        if (!mVisible) {
            explorer.getToolbar().setVisibility(View.GONE);
        } else {
            explorer.getToolbar().setVisibility(View.VISIBLE);
        }
    }

    public void cancel() {
        if (listener!=null) {
            listener.onCancel();
        }
    }

    public interface FileExplorerListener {
        void onFileSelected(String fileName, String filePath);
        void onFilePathSave(String filePath);
        void onCancel();
    }

    public void onNewFolder(final String selectedFunction) {
    	showCreateFolderDialog();
    }
    public View getRootView() {
        return rootLayout;
    }

    /**
     * Returns whatever dismissing the overlay returns; handleBack passes that value on, so both
     * calls close the overlay as a side effect.
     */
    public boolean isMenuShowing() {
        return bottomBar.dismiss();
    }

    public boolean handleBack() {
        return isMenuShowing();
    }

    public void setTitle(String title) {
        if (explorer!=null) {
            explorer.setTitle(title);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    /**
     * Probes the current directory for a free name by appending 1, 2, ... and recursing. Index 0
     * means no suffix. Example: if "New" and "New1" exist, the result is "New2".
     */
    private String uniqueName(String originalName,int index) {
		File mFile;
		if (index == 0) {
			mFile = new File(getCurrentPath() + "/" + originalName);
		} else {
			mFile = new File(getCurrentPath() + "/" + originalName + index);
		}
		if (mFile == null || !mFile.exists()) {
			return index == 0 ? originalName : originalName + index;
		} else {
			return uniqueName(originalName,index + 1);
		}
	}
    /**
     * An empty name or one with illegal characters shows a toast and leaves the dialog open; only
     * a name that passes both checks creates the folder and closes it.
     */
    private void showCreateFolderDialog() {
        final OverlayDialog overlayDialog = new OverlayDialog(context);
        final EditDialogContent content = new EditDialogContent(context);
        content.setHasSecondEditText(false);
        content.setTitle(R.string.add_folder);
        
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	String filename=content.getEditText1().getText().toString();
            	if (filename.length()==0) {
            		StringUtils2.showToast(context, R.string.fileexplorer_filename_zerolength);
            	} else if (AssetLoader.hasIllegalChars(filename)) {
            		StringUtils2.showToast(context, R.string.fileexplorer_filename_illegal);
            	} else {
            		explorer.createNewFolder(filename);
                    overlayDialog.dismiss();
            	}
            }
        });

        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	overlayDialog.dismiss();
            }
        });

        overlayDialog.setContentView(content);
        overlayDialog.show();
    }
    private void showDeleteDialog(){
    	String title;
    	StringBuilder sb = new StringBuilder();
    	sb.append(context.getString(R.string.common_delete)).append(" : ").append(selectedName).append("<br>");
    	// Html.fromHtml turns the trailing "<br>" into a line break and decodes entities in the
    	// name before the text is used as the title.
    	title = Html.fromHtml(sb.toString()).toString();
        DialogBuilder dialog = new DialogBuilder(context,title);

        dialog.setCallback(new DialogBuilder.DialogCallback() {
            @Override
            public void onOkClicked() {
               // The path is built from the fields at click time, so it names whatever
               // showPopupMenu last recorded.
               deleteFile(currentDir+"/"+selectedName);
            }
        });
        dialog.show();
    }
    
    private void showRenameDialog() {
       final OverlayDialog overlayDialog = new OverlayDialog(context);
       final EditDialogContent content = new EditDialogContent(context);
       content.setHasSecondEditText(false);
       content.setTitle(R.string.common_rename);
       // Pre-filled with the current name so the user edits it rather than retyping it.
       content.getEditText1().setText(selectedName);
       content.getOkButton().setOnClickListener(new View.OnClickListener() {
           @Override
			public void onClick(View v) {
           	String filename=content.getEditText1().getText().toString();
           	if (filename.length()==0) {
           		StringUtils2.showToast(context, R.string.fileexplorer_filename_zerolength);
           	} else if (AssetLoader.hasIllegalChars(filename)) {
           		StringUtils2.showToast(context, R.string.fileexplorer_filename_illegal);
           	} else {
           		// Uses the same checks as folder creation; the dialog closes after the move call
           		// whatever it returns.
           		explorer.moveFile(currentDir,selectedName,filename);
                   overlayDialog.dismiss();
           	}
           }
           
       });

       content.getCancelButton().setOnClickListener(new View.OnClickListener() {
           @Override
			public void onClick(View v) {
           	overlayDialog.dismiss();
           }
       });

       overlayDialog.setContentView(content);
       overlayDialog.show();
   }
	/**
	 * The size comes in already formatted. The message has four lines (name, directory, size and
	 * modification time), and the time is formatted by FileExplorerUtils.getFormattedDate.
	 */
	protected void showDetail(String length) {
		
		// Detail
		long time = FileExplorerUtils
				.getLastModified(currentDir + "/" + selectedName);
		StringBuilder sb = new StringBuilder();
		String timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(time));
		timeString = FileExplorerUtils.getFormattedDate(explorer.getContext(),
				time);
		CharSequence detailMessage = sb
				.append(
						context.getString(R.string.download_file_name))
				.append(selectedName).append("\n")
				.append(
						context.getString(R.string.download_file_path))
				.append(currentDir).append("\n")
				.append(
						context.getString(R.string.download_file_size))
				.append(length).append("\n")
				.append(
						context.getString(R.string.download_file_modify_time))
				.append(timeString);


		final OverlayDialog overlayDialog = new OverlayDialog(context);
		final MessageDialogContent overlayContent = new MessageDialogContent(
				context);
		overlayContent.setTitle(context.getString(R.string.file_detail));
		overlayContent.setMessage(detailMessage.toString());
		// Left alignment keeps the four label lines lined up.
		overlayContent.getMessageView().setGravity(Gravity.LEFT);
		overlayContent.setHasCancelButton(false);
		overlayContent.getOkButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						overlayDialog.dismiss();
					}
				});
		overlayDialog.setContentView(overlayContent);
		overlayDialog.showWithAnim();

	}
	@Override
	public void onMenuItemClick(int position, int itemId) {
		switch (itemId) {
		case MENU_DELETE:
			showDeleteDialog();
			break;
		case MENU_RENAME:
			showRenameDialog();
			break;
		case MENU_DETAIL:
			// Detail does not open a dialog here; it asks the explorer to calculate the size of
			// the selected path.
			explorer.calculateFolderSize(currentDir+"/"+selectedName);
			break;
		}		
	}
	public void setTitlebarVisible(boolean mVisible) {
        if (!mVisible) {
            explorer.getTitlebar().setVisibility(View.GONE);
        } else {
            explorer.getTitlebar().setVisibility(View.VISIBLE);
        }		
	}
	
	/**
	 * In pick mode the file is opened through FileExplorerUtils with a MIME type resolved from its
	 * full path; otherwise the name and directory go to the listener, if one is set.
	 */
	public void selectFile(String fileName, String path) {
		if(isPickMode()) {
    		FileMimeTypes mimeResolver=new FileMimeTypes();
    		File f = new File(path + File.separator + fileName);
    		String mimeType = mimeResolver.getMimeType(path + File.separator + fileName);
    		FileExplorerUtils.openFile(context, f, mimeType);
    	}else {
        	if (listener!=null) {
        		listener.onFileSelected(fileName, path);
        	}    			
    	}		
	}
	
	public void showPopupMenu(String fileName, String filePath) {
		 // These fields are recorded before the menu appears so that the menu actions act on this
		 // entry.
		 currentDir=filePath;
		 selectedName=fileName;
		
		 // name and actionId are parallel arrays, so index i pairs each label with its id.
		 int[] name = new int[] { R.string.download_delete,
								  R.string.common_rename,
				 				  R.string.file_detail
				 				};
		
		 int[]  actionId = new int[] {MENU_DELETE,MENU_RENAME,MENU_DETAIL};
		 PopMenu popMenu = new PopMenu(context);
		 popMenu.setPopMenuClickListener(this);
		 for (int index = 0; index < actionId.length; index++) {
		            MenuItem item = new MenuItem(context);
		            item.setTitle(name[index]);
		            item.setId(actionId[index]);
		            popMenu.addItem(item);
		        }
		 bottomBar.showAt(popMenu, null);
		
	}
	
}
