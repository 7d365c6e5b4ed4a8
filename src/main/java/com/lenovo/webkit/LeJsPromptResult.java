/*
 * Wraps a prompt-dialog result from either engine so a caller can answer it with text or cancel
 * it. The platform JsPromptResult is called directly, while the other engine's confirm is reached
 * by reflection.
 */
package com.lenovo.webkit;

import android.webkit.JsPromptResult;

import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.Method;

public class LeJsPromptResult {

    Object mJsPromptResult;

    public LeJsPromptResult(Object jsPromptResult) {
        mJsPromptResult = jsPromptResult;
    }

  public void confirm(String value) {
            if (mJsPromptResult != null) {
                if (mJsPromptResult instanceof JsPromptResult) {
                    ((JsPromptResult) mJsPromptResult).confirm(value);
                } else {
                    // Reflection looks up the String-taking confirm method on the other engine's
                    // class by name; a missing class or method, or anything thrown inside it, is
                    // caught and only logged, so the prompt is left unanswered.
                    try {
                        Class cls = Class.forName("com.melsaro.webkit.JsPromptResult");
                        Method m = cls.getDeclaredMethod("confirm", String.class);
                        m.setAccessible(true);
                        m.invoke(mJsPromptResult, value);
                    } catch (Exception ex) {
                        WVLog.e("reflect js prompt exception: " + ex.toString());
                    } catch (Error err) {
                        WVLog.e("reflect js prompt error: "+ err.toString());
                    }
                }
            }
  }

  public void cancel() {
      // No null check is needed here because instanceof is false for null, so a null result does
      // nothing.
      if (mJsPromptResult instanceof JsPromptResult) {
          ((JsPromptResult) mJsPromptResult).cancel();
      } else if (mJsPromptResult instanceof com.melsaro.webkit.JsResult) {
          ((com.melsaro.webkit.JsResult) mJsPromptResult).cancel();
      }
  }
}
