package com.lenovo.browser.custom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OperatorDetectorTest {

    private static OperatorDetector.OperatorType detect(String lenovo, String optr, String productdef) {
        ShadowSystemProperties.override("ro.lenovo.operator", lenovo);
        ShadowSystemProperties.override("ro.operator.optr", optr);
        ShadowSystemProperties.override("ro.productdef.operator", productdef);
        OperatorDetector.detectOperator();
        return OperatorDetector.operator;
    }

    @Test
    public void eachPropertyNamesItsOperators() {
        assertEquals(OperatorDetector.OperatorType.CMCC, detect("lenovo_CMCC_td", "", ""));
        assertEquals(OperatorDetector.OperatorType.CUCC, detect("cu", "", ""));
        assertEquals(OperatorDetector.OperatorType.CTCC, detect("", "OP03", ""));
        assertEquals(OperatorDetector.OperatorType.CUCC, detect("", "", "chinaunicom"));
        assertEquals(OperatorDetector.OperatorType.UNKNOWN, detect("", "", ""));
    }

    @Test
    public void firstNonEmptyPropertyDecidesAlone() {
        // "cu2" is not an operator, and the later properties are not read
        assertEquals(OperatorDetector.OperatorType.UNKNOWN, detect("cu2", "OP01", "chinamobile"));
        assertEquals(OperatorDetector.OperatorType.CTCC, detect("", "op03", "chinamobile"));
    }
}
