/*
 * Chooses the CPU ABI that the app's packaged native code targets and passes it, with the app
 * context and the logger level, to IdentifyApp.init, then stores the native error code in status.
 * The device's primary and secondary ABIs come from system properties read through reflection. The
 * APK is then scanned as a zip for lib/<abi>/ entries. The constructor and init() run the same
 * sequence. If the APK cannot be opened, the IOException is printed, native init is not called and
 * status keeps its previous value.
 */
package mm.sms.purchasesdk.fingerprint;

import android.content.ContextWrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;

public class AbiDetector {

    public static Boolean ready = true;

    /**
     * Native error code read from IdentifyApp.getLastError() right after the latest native init;
     * it stays 0 until one has run.
     */
    private static int status = 0;

    public AbiDetector() {
        try {
            IdentifyApp.init(AppContext.getContext(), findSupportedAbi(), Logger.logLevel);
            status = IdentifyApp.getLastError();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void init() {
        try {
            IdentifyApp.init(AppContext.getContext(), findSupportedAbi(), Logger.logLevel);
            status = IdentifyApp.getLastError();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the CPU ABI whose native libraries are packaged in the APK,
     * preferring the primary ABI over the secondary one.
     */
    private static String findSupportedAbi() throws IOException {
        ZipFile apk = null;
        String apkPath = null;

        String primaryAbi = getSystemProperty("ro.product.cpu.abi", null);
        String secondaryAbi = getSystemProperty("ro.product.cpu.abi2", null);

        // The do/while(false) serves as a block that can be left early: a missing primary ABI, or
        // an APK with no matching libraries, both break out to return null.
        do {
            if (primaryAbi == null) {
                break;
            }
            apkPath = ((ContextWrapper) AppContext.getContext()).getPackageCodePath();
            apk = new ZipFile(apkPath);
            boolean secondaryLibsExist = false;

            // The primary ABI is returned at the first entry under its lib/ folder, while
            // secondary matches are only recorded, so the primary wins wherever it appears in the
            // zip. For example, with primary armeabi-v7a, secondary armeabi and entries only under
            // lib/armeabi/, the scan finishes and armeabi is returned.
            for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();

                if (entry.getName().startsWith("lib/" + primaryAbi + "/")) {
                    apk.close();
                    return primaryAbi;
                }
                if (entry.getName().startsWith("lib/" + secondaryAbi + "/")) {
                    secondaryLibsExist = true;
                }
            }

            apk.close();
            if (secondaryLibsExist) {
                return secondaryAbi;
            }
            break;
        } while (false);

        return null;
    }

    /**
     * Reads a system property through android.os.SystemProperties.get(name, default) via
     * reflection. Any reflection failure is printed and returns null, not defaultValue.
     */
    private static String getSystemProperty(String name, String defaultValue) {
        Class<?> systemProperties;
        Method get;
        try {
            systemProperties = Class.forName("android.os.SystemProperties");
            get = systemProperties.getMethod("get", String.class, String.class);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            return (String) get.invoke(null, name, defaultValue);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

}
