/*
 * Finds other installed apps that share a signing certificate with the running app and returns
 * them as a list or a JSON array string. Further helpers write package, provider and signature
 * details to the debug log under the "Unity SSO" tag. Every method is static and keeps no state:
 * each reads what it needs through the given Context's PackageManager, and the JSON method wraps
 * the list method.
 */
package com.meldelix.identities.sso;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    public static List<String> GetPackagesSignedWithSameKey(Context context)
    {
        // Returned as it is, empty, when the running package cannot be looked up.
        List<String> packages = new ArrayList<>();

        PackageInfo currentPackage;
        try {
            currentPackage = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return packages;
        }

        // Holds the running app's certificates; Signature equality compares the certificate bytes,
        // so contains matches a package signed with the same key.
        Set<Signature> currentPackageSigs = new HashSet<>(Arrays.asList(currentPackage.signatures));
        for (PackageInfo installedPackage : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            // Skips the running app so it is never listed as a match for itself.
            if (installedPackage.packageName.equals(currentPackage.packageName)) continue;

            // One shared certificate is enough. With own set {A} and a package signed {B, A}, the
            // check matches at A, the name is added once, and break stops the loop from adding it
            // again.
            for (Signature sig : installedPackage.signatures) {
                if (currentPackageSigs.contains(sig)) {
                    packages.add(installedPackage.packageName);
                    break;
                }
            }
        }

        return packages;
    }

    /**
     * Looks up the named package's declared content providers and writes each one to the debug
     * log; a package with no providers, or one that cannot be found, ends the method early.
     */
    public static ContentProvider GetSsoTokenStoreContentProvider(Context context, String packageName)
    {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            // providers is null when the package declares no content providers.
            if (providers == null) return null;
            for(ProviderInfo provider : providers)
            {
                Log.d("Unity SSO", "packageInfo.providers for " + packageName + ": " + provider.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    public static String GetPackagesSignedWithSameKeyJsonString(Context context)
    {
        JSONArray packagesJsonArray = new JSONArray();
        // Keeps the list's order, so packages com.a and com.b give ["com.a","com.b"]; when nothing
        // matches the result is "[]".
        for(String packageName : GetPackagesSignedWithSameKey(context))
        {
            packagesJsonArray.put(packageName);
        }

        return packagesJsonArray.toString();
    }

    public static void LogDebug(Context context)
    {
       Log.d("Unity SSO", "packageName: " + context.getPackageName());

        PackageInfo currentPackage;
        try {
            currentPackage = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Log.d("Unity SSO", "currentPackage.packageName:"+ currentPackage.packageName);
            Log.d("Unity SSO", "currentPackage.sharedUserId:"+ currentPackage.sharedUserId);

            for(Signature sig : currentPackage.signatures) {
                Log.d("Unity SSO", "currentPackage.sig: " + sig.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs even when the own-package lookup above failed, because that failure is only
        // printed.
        try {
            JSONObject packagesJsonObj = new JSONObject();
            // Builds one object that maps every installed package name, the running app included,
            // to an array of its signatures' string forms, then logs it as a single line.
            for (PackageInfo installedPackage : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                JSONArray signaturesJsonArray = new JSONArray();
                for(Signature signature : installedPackage.signatures)
                {
                    signaturesJsonArray.put(signature.toString());
                }
              packagesJsonObj.put(installedPackage.packageName, signaturesJsonArray);
            }

            Log.d("Unity SSO", "signatures: " + packagesJsonObj.toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
