/*
 * Static helpers for custom view layout, for building child views from class names, for dumping a
 * view tree to the log, and for a reflective runner that calls an object's Test_ methods between
 * its prepare and tearDown. layoutChildAbsoluteCenter reads measured sizes, so the child must be
 * measured first. noimplement goes through WVLog.etrack, which ends by throwing.
 */
package com.lenovo.webkit.utils;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIUtils {

    public static final void noimplement() {
        WVLog.etrack("method NOT Implement");
    }

    public static int calcYWhenAlignCenter(int height, Paint paint) {
        if (paint == null) return 0;
        return (int) (((float) height - (paint.getFontMetrics().bottom - paint.getFontMetrics().top)) / 2 - paint.getFontMetrics().top);
    }

    public static final int centerSize(int parentSize, int childSize){
        // The arithmetic shift halves and rounds toward negative infinity: (100 - 40) >> 1 = 30,
        // and a child larger than its parent, (10 - 15) >> 1, gives -3.
        return (parentSize - childSize) >> 1;
    }

    public static final void layoutChildAbsoluteCenter(ViewGroup parent, View child, int width, int height) {
        int childWith = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int left = centerSize(width, childWith);
        int top = centerSize(height, childHeight);
        child.layout(left, top, left + childWith, top + childHeight);
    }

    public static final int getMeasureSize(int measuredSpec){
        return View.MeasureSpec.getSize(measuredSpec);
    }

    public static final int makeExactlySize(int pixel){
        return View.MeasureSpec.makeMeasureSpec(pixel, View.MeasureSpec.EXACTLY);
    }

    public static final void setMeasureSize(View view, int width, int height) {
        try {
            // setMeasuredDimension is protected on View, so it is reached by reflection; any
            // failure is swallowed, and the view keeps its previous measured size.
            Method sureMeasureMethod = View.class.getDeclaredMethod("setMeasuredDimension", int.class, int.class);
            sureMeasureMethod.setAccessible(true);
            sureMeasureMethod.invoke(view, width, height);
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                | InvocationTargetException ignore) {
        }
    }

    public static final void setMeasureSize(View view, int width, int height, float scale) {
        setMeasureSize(view, (int) (width * scale), (int) (height * scale));
    }

    public static View[] buildChildrenAndAddView(Context context, ViewGroup myParent, String... viewNames){
        View[] views = new View[viewNames.length];
        View aInstance;
        for (int i = 0; i < viewNames.length; i++ ){
            // Views are added and returned in viewNames order; each name must be a fully qualified
            // class with a public (Context, ViewGroup) constructor.
            aInstance = (View) getClassInstance(viewNames[i], myParent, context);
            myParent.addView(aInstance);
            views[i] = aInstance;
        }
        return views;
    }

    private static Object getClassInstance(String name, ViewGroup myParent, Context context){
        Object instance = null;
        try {
            // getConstructor finds only public constructors; every reflective failure is ignored
            // and left to the null check below.
            instance = Class.forName(name).getConstructor(Context.class, ViewGroup.class).newInstance(context, myParent);
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException
                | IllegalArgumentException | InvocationTargetException | SecurityException | NoSuchMethodException ignore) {
        }
        // deliberately crash when the view could not be created
        if (instance == null) {
            Math.abs(1 / 0);
        }
        return instance;
    }

    public static void showVisualTree(View root, int depth, View focus) {
        // This is a pre-order depth-first walk. Each line is the depth, then "focused " when the
        // view is the same object as focus, then the class name, for example "2focused
        // android.widget.TextView".
        printName(depth, root, focus);
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() != 0) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                showVisualTree(((ViewGroup) root).getChildAt(i), depth + 1, focus);
            }
        }
    }

    private static void printName(int depth, Object view, Object focus) {
        WVLog.d(depth + ((focus == view) ? "focused " : " ") + view.getClass().getName());
    }

    /**********************    TEST    *****************************/

    public static void callAllTestsInAnotherThread(final Object obj){
        new Thread(new Runnable() {
            @Override
            public void run() {
                UIUtils.callAllTests(obj);
            }
        }).start();
    }

    public static void postToUiThread(Runnable r, long delayMills){
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMills);
    }

    public static void callAllTests(Object obj) {
        Method[] tests = obj.getClass().getDeclaredMethods();
        Method prepare = null;
        Method tearDown = null;
        // Names are matched ignoring case, and only methods declared on the object's own class are
        // seen; if several match, the last one found wins.
        for (Method m : tests) {
            if (m.getName().equalsIgnoreCase("prepare")) {
                System.out.println("find prepare");
                m.setAccessible(true);
                prepare = m;
            } else if (m.getName().equalsIgnoreCase("tearDown")) {
                System.out.println("find tearDown");
                m.setAccessible(true);
                tearDown = m;
            }
        }
        // These checks run only when assertions are enabled; otherwise a missing prepare or
        // tearDown surfaces as a NullPointerException at the first Test_ method.
        assert prepare != null;
        assert tearDown != null;
        for (Method m : tests) {
            // The prefix is case-sensitive; test order follows getDeclaredMethods, which has no
            // fixed order.
            if (m.getName().startsWith("Test_")) {
                System.out.println(m.getName());
                try {
                    m.setAccessible(true);
                    prepare.invoke(obj);
                    m.invoke(obj);
                    tearDown.invoke(obj);
                } catch (IllegalArgumentException | IllegalAccessException ignore) {
                } catch (InvocationTargetException e) {
                    // An exception from prepare, the test or tearDown ends the whole run and skips
                    // the remaining steps; the original cause is not attached.
                    throw new RuntimeException("fail");
                }
            }
        }
    }

}
