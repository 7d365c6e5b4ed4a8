/*
 * Classifies the device's mobile operator from system properties into the static operator field,
 * which LeCustomManager reads after calling detectOperator. Three properties are tried in order
 * and the first non-empty one alone decides; an unrecognised value there gives UNKNOWN without
 * consulting the rest.
 */
package com.lenovo.browser.custom;

import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils2;

public class OperatorDetector {
    private static final boolean ENABLE_DEFAULT = false;

    /**
     * Null until detectOperator first runs; each run resets it to UNKNOWN before matching.
     */
    public static OperatorType operator;

    private OperatorDetector() {
    }

    public static void detectOperator() {
        operator = OperatorType.UNKNOWN;

        String flag = AppUtils.getSystemProperty("ro.lenovo.operator");
        if (!StringUtils2.isEmpty(flag)) {
            // The first property matches CMCC by substring in any case, but "cu" and "ct" only as
            // the whole value ignoring case; e.g. "CMCC_x" gives CMCC while "cu1" gives UNKNOWN.
            if (flag.toLowerCase().contains("cmcc")) {
                operator = OperatorType.CMCC;
            } else if (flag.equalsIgnoreCase("cu")) {
                operator = OperatorType.CUCC;
            } else if (flag.equalsIgnoreCase("ct")) {
                operator = OperatorType.CTCC;
            }
        } else {
            flag = AppUtils.getSystemProperty("ro.operator.optr");
            if (!StringUtils2.isEmpty(flag)) {
                if ("OP01".equalsIgnoreCase(flag)) {
                    operator = OperatorType.CMCC;
                } else if ("OP02".equalsIgnoreCase(flag)) {
                    operator = OperatorType.CUCC;
                } else if ("OP03".equalsIgnoreCase(flag)) {
                    operator = OperatorType.CTCC;
                }
            } else {
                flag = AppUtils.getSystemProperty("ro.productdef.operator");
                if (!StringUtils2.isEmpty(flag)) {
                    if ("chinamobile".equalsIgnoreCase(flag)) {
                        operator = OperatorType.CMCC;
                    } else if ("chinaunicom".equalsIgnoreCase(flag)) {
                        operator = OperatorType.CUCC;
                    } else if ("chinatelecom".equalsIgnoreCase(flag)) {
                        operator = OperatorType.CTCC;
                    }
                }
            }
        }
    }

    public enum OperatorType {
        UNKNOWN, CTCC, CUCC, CMCC,
    }
}
