package com.lenovo.browser.pickimage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickableOverlay;

/**
 * A grid of the pictures on the device, newest first. A tap opens the picture in a WallpaperPanel
 * that is handed to the listener. The pictures come from the media store, else from the DCIM and
 * Pictures folders.
 */
public class ImagePickerView extends ClickableOverlay {

    public interface Listener {
        void onPicked(View pickedView);
    }

    private static final int COLUMNS = 3;
    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};
    private final Intent pickIntent;
    private final List<Uri> images = new ArrayList<Uri>();
    private final GridView grid;
    private Listener listener;

    public ImagePickerView(Context context, Intent pickIntent) {
        super(context);
        this.pickIntent = pickIntent;
        setBackgroundColor(Color.BLACK);
        loadImages();
        grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        addView(grid);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opens the picture at position in a WallpaperPanel and hands it to the listener.
     */
    private void pick(int position) {
        if (listener != null && position >= 0 && position < images.size()) {
            listener.onPicked(new WallpaperPanel(getContext(), images.get(position), pickIntent));
        }
    }

    private void loadImages() {
        Cursor c = null;
        try {
            c = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            c = null;
        }
        if (c != null) {
            while (c.moveToNext()) {
                images.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
            }
            c.close();
        }
        if (images.isEmpty()) {
            List<File> files = new ArrayList<File>();
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
            java.util.Collections.sort(files, new java.util.Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File f : files) {
                images.add(Uri.fromFile(f));
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                String name = f.getName().toLowerCase();
                for (String ext : EXTENSIONS) {
                    if (name.endsWith(ext)) {
                        out.add(f);
                        break;
                    }
                }
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(thumbnail(images.get(position), size));
            return view;
        }
    }

    private Bitmap thumbnail(Uri uri, int size) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            java.io.InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / Math.max(1, size));
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (java.io.IOException | SecurityException e) {
            return null;
        }
    }
}
