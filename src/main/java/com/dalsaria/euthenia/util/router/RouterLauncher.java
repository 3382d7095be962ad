/*
 * Turns a RouterInfo into an Intent and starts it from a given Context. buildIntent needs a
 * non-empty package name, then applies the action, the target chosen by intentType, categories,
 * filtered flags and typed extras; buildBundle covers nested extras. launch then dispatches on
 * startType. Failures from a missing activity, a denied permission or an unparsable number are
 * swallowed, so a call either starts something or quietly does nothing.
 */
package com.dalsaria.euthenia.util.router;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.ArrayUtils;
import com.dalsaria.euthenia.util.UrlUtils;

import java.util.List;

public class RouterLauncher {

    private static Intent buildIntent(RouterInfo info) {
        Intent intent = null;
        if (info != null) {
            String packageName = info.getPackageName();
            String[] categories = info.getCategories();
            Integer flags = info.getFlags();


            // Without a package name no intent is built and null is returned, so launch does
            // nothing.
            if (!UrlUtils.isEmpty(packageName)) {
                ActionObjectBean actionObjectBean = info.getActionObject();
                String action = "";
                if (actionObjectBean != null) {
                    action = actionObjectBean.getActionString();
                }
                intent = new Intent();

                if (!UrlUtils.isEmpty(action)) {
                    intent.setAction(action);
                }

                switch (info.getIntentType()) {
                    case RouterInfo.INTENT_TYPE_PACKAGE: {
                        // With no action, the package's launch intent is used, or an empty intent
                        // if there is none; the package is set either way.
                        if (UrlUtils.isEmpty(action)) {
                            intent = DalsariaAdManager.getInstance()
                                    .getApplicationContext()
                                    .getPackageManager()
                                    .getLaunchIntentForPackage(packageName);
                            if (null == intent) {
                                intent = new Intent();
                            }
                        }
                        intent.setPackage(packageName);
                    }
                    break;

                    case RouterInfo.INTENT_TYPE_DATA: {
                        if (actionObjectBean != null) {
                            intent.setData(Uri.parse(actionObjectBean.getActionUri()));
                        }
                    }
                    break;

                    case RouterInfo.INTENT_TYPE_COMPONENT: {
                        if (actionObjectBean != null) {
                            String className = actionObjectBean.getComponentString();
                            intent.setComponent(new ComponentName(packageName, className));
                        }
                    }
                    break;
                }

                if (categories != null) {
                    for (String category : categories) {
                        intent.addCategory(category);
                    }
                }

                // setFlags replaces every flag already on the intent, including any from the
                // launch intent, with the given value minus the four URI-grant bits. For example,
                // FLAG_ACTIVITY_NEW_TASK | FLAG_GRANT_READ_URI_PERMISSION (0x10000001) becomes
                // 0x10000000.
                if (null != flags && flags > 0) {
                    intent.setFlags(flags & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                }

                List<PactData> args = info.getArgs();
                if (!ArrayUtils.isEmpty(args)) {
                    // A value that does not parse as int or long throws NumberFormatException,
                    // which launch catches, so nothing is started. Boolean.parseBoolean never
                    // throws and yields false for anything but "true" in any case. Unknown vtypes
                    // are skipped.
                    for (PactData pactData : args) {
                        String vtype = pactData.getVtype();

                        if (UrlUtils.isEqual(vtype, "string")) {
                            intent.putExtra(pactData.getKey(), pactData.getValue());

                        } else if (UrlUtils.isEqual(vtype, "int")) {
                            intent.putExtra(pactData.getKey(), Integer.parseInt(pactData.getValue()));

                        } else if (UrlUtils.isEqual(vtype, "boolean")) {
                            intent.putExtra(pactData.getKey(), Boolean.parseBoolean(pactData.getValue()));

                        } else if (UrlUtils.isEqual(vtype, "long")) {
                            intent.putExtra(pactData.getKey(), Long.valueOf(pactData.getValue()));

                        } else if (UrlUtils.isEqual(vtype, "bundle")) {
                            intent.putExtra(pactData.getKey(), buildBundle(pactData.getBundleValue()));
                        }
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Handles only string, int and boolean items, so long values and further nested bundles are
     * dropped; it expects a non-null list.
     */
    private static Bundle buildBundle(List<PactData> args) {
        Bundle bundle = new Bundle();
        for (PactData pactData : args) {
            String vtype = pactData.getVtype();

            if (UrlUtils.isEqual(vtype, "string")) {
                bundle.putString(pactData.getKey(), pactData.getValue());

            } else if (UrlUtils.isEqual(vtype, "int")) {
                bundle.putInt(pactData.getKey(), Integer.parseInt(pactData.getValue()));

            } else if (UrlUtils.isEqual(vtype, "boolean")) {
                bundle.putBoolean(pactData.getKey(), Boolean.parseBoolean(pactData.getValue()));

            }
        }
        return bundle;
    }

    public static void launch(Context context, RouterInfo info) {
        try {
            Intent intent = buildIntent(info);
            if (intent != null) {
                switch (info.getStartType()) {
                    case RouterInfo.START_TYPE_DEFAULT:
                        // The default path starts the activity only if one resolves with
                        // MATCH_DEFAULT_ONLY. It adds FLAG_ACTIVITY_NEW_TASK so that a
                        // non-activity Context can start it.
                        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;

                    // Unlike the default path, there is no resolve check and no NEW_TASK flag; a
                    // missing activity ends in the caught ActivityNotFoundException.
                    case RouterInfo.START_TYPE_ACTIVITY:
                        context.startActivity(intent);
                        break;

                    case RouterInfo.START_TYPE_BROADCAST:
                        context.sendBroadcast(intent);
                        break;

                    case RouterInfo.START_TYPE_SERVICE:
                        context.startService(intent);
                        break;
                }
            }

        } catch (ActivityNotFoundException | SecurityException | NumberFormatException e) {
        }
    }

    /**
     * Leaves startType at 0, so the launch goes through the START_TYPE_DEFAULT resolve check.
     */
    public static void launchPackage(Context context, String packageName) {
        RouterInfo routerInfo = new RouterInfo();
        routerInfo.setPackageName(packageName);
        routerInfo.setIntentType(RouterInfo.INTENT_TYPE_PACKAGE);
        launch(context, routerInfo);
    }
}
