/*
 * Turns a stored WifiPoint and optional credentials into an Android WifiConfiguration for a
 * network the system has not saved yet. The constructors fix the security type, password and
 * identities, and toWifiConfiguration fills in key management and keys for open, WEP, WPA-PSK or
 * EAP networks. For EAP it uses the public WifiEnterpriseConfig on API 18 and later, and otherwise
 * writes the older enterprise fields through reflection.
 */
package unnamed;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;

import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.WifiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiConfigBuilder {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    /**
     * Only index 0, PEAP, is used below, as the EAP method on the pre-API-18 path.
     */
    public static final String[] EAP_METHODS = new String[] {
            "PEAP", "TLS", "TTLS", "PWD"
    };
    /**
     * Only index 2, MSCHAP, is used below, passed through SsidFormatter, as the phase 2 value on
     * the pre-API-18 path.
     */
    public static final String[] PHASE2_METHODS = new String[] {
            "无", "PAP", "MSCHAP", "MSCHAPV2", "GTC"
    };
    private WifiPoint point;
    private String identity;
    private String anonymousIdentity;
    private String password;
    private int security;

    public WifiConfigBuilder(WifiPoint point) {
        // A point whose network id is not -1 is already saved; WifiConnector connects such points
        // by id and catches both exceptions thrown here.
        if (point == null) throw new NullPointerException("null wifi point defined");
        if (point.getNetworkid() != -1) throw new IllegalStateException("network id is not -1");

        this.point = point;
        this.security = point.getSecurity();
        // When the major password holds the placeholder the minor one is decoded instead; this is
        // the default password that the other constructors may replace.
        this.password = WifiUtil.decodePassword(PasswordPlaceholder.PLACEHOLDER.equals(point.getPasswordMajor()) ? point.getPasswordMinor() : point.getPasswordMajor());
        this.identity = "";
        this.anonymousIdentity = "";
    }

    public WifiConfigBuilder(WifiPoint point, String password) {
        this(point);
        this.password = password;
    }

    public WifiConfigBuilder(WifiPoint point, String identity, String password) {
        this(point);
        this.identity = identity;
        // The same identity also serves as the anonymous identity, which only the pre-API-18 EAP
        // path reads.
        this.anonymousIdentity = identity;
        this.password = password;
    }

    public WifiConfiguration toWifiConfiguration() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = SsidFormatter.format(point.getSsid());
        switch (security) {
            case SECURITY_NONE:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // All-hex keys of length 10, 26 or 58 are stored unquoted as raw hex WEP keys;
                // anything else is quoted as ASCII, e.g. 0123456789 stays as is while abc12
                // becomes "abc12".
                int len = password != null ? password.length() : 0;
                if (((len == 10) || (len == 26) || (len == 58)) && password.matches("[0-9A-Fa-f]*")) {
                    config.wepKeys[0] = password;
                } else {
                    config.wepKeys[0] = '"' + password + '"';
                }
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                // An empty password leaves preSharedKey unset. Exactly 64 hex digits are a raw key
                // and stay unquoted; any other text is a passphrase and is wrapped in double
                // quotes.
                if (password != null && password.length() != 0) {
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = '"' + password + '"';
                    }
                }
                break;
            // Security type 3 is EAP; it has no constant here but is the value WifiPasswordDialog
            // treats as EAP.
            case 3:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                // WifiEnterpriseConfig exists from API 18; this branch always uses PEAP with
                // MSCHAP phase 2 and sets no anonymous identity.
                if (Build.VERSION.SDK_INT >= 18) {
                    config.enterpriseConfig = new WifiEnterpriseConfig();
                    config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                    config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
                    config.enterpriseConfig.setIdentity(identity);
                    config.enterpriseConfig.setPassword(password);
                } else {
                    // Group ciphers and protocols are cleared first so only CCMP, TKIP, RSN and
                    // WPA end up allowed.
                    config.allowedGroupCiphers.clear();
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    config.allowedProtocols.clear();
                    config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

                    // before API 18 the enterprise fields are only reachable through reflection
                    Field anonymousIdentityField = null;
                    Field phase2Field = null;
                    Field caCertField = null;
                    Field privateKeyField = null;
                    Field identityField = null;
                    Field passwordField = null;
                    Field clientCertField = null;
                    Field eapField = null;
                    Class<?> enterpriseFieldClass = null;
                    Method setValueMethod = null;

                    // Finds the nested EnterpriseField class by its binary name; each enterprise
                    // field below holds one of its instances, whose value is set through setValue.
                    for (Class<?> clz : WifiConfiguration.class.getClasses()) {
                        if (clz.getName().equals("android.net.wifi.WifiConfiguration$EnterpriseField")) {
                            enterpriseFieldClass = clz;
                            break;
                        }
                    }

                    // Public fields are matched by name, and any that is not found stays null.
                    for (Field field : WifiConfiguration.class.getFields()) {
                        if (field.getName().trim().equals("anonymous_identity")) {
                            anonymousIdentityField = field;
                        } else if (field.getName().trim().equals("ca_cert")) {
                            caCertField = field;
                        } else if (field.getName().trim().equals("client_cert")) {
                            clientCertField = field;
                        } else if (field.getName().trim().equals("eap")) {
                            eapField = field;
                        } else if (field.getName().trim().equals("identity")) {
                            identityField = field;
                        } else if (field.getName().trim().equals("password")) {
                            passwordField = field;
                        } else if (field.getName().trim().equals("phase2")) {
                            phase2Field = field;
                        } else if (field.getName().trim().equals("private_key")) {
                            privateKeyField = field;
                        }
                    }

                    for (Method method : enterpriseFieldClass.getMethods()) {
                        if (method.getName().trim().equals("setValue")) {
                            setValueMethod = method;
                            break;
                        }
                    }

                    try {
                        // Each call reads the field's EnterpriseField object from this config and
                        // sets its string value. Only the private key field is null-checked; any
                        // other failure stops the block at that point, leaves the later fields
                        // unset and is printed.
                        setValueMethod.invoke(eapField.get(config), EAP_METHODS[0]);
                        setValueMethod.invoke(phase2Field.get(config), SsidFormatter.format(PHASE2_METHODS[2]));
                        setValueMethod.invoke(anonymousIdentityField.get(config), anonymousIdentity);
                        setValueMethod.invoke(caCertField.get(config), "");
                        if (privateKeyField != null) {
                            setValueMethod.invoke(privateKeyField.get(config), "");
                        }
                        setValueMethod.invoke(identityField.get(config), identity);
                        setValueMethod.invoke(passwordField.get(config), password);
                        setValueMethod.invoke(clientCertField.get(config), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Security values other than 0 to 3 give a configuration with only the SSID set.
            default:
                break;
        }

        return config;
    }
}
