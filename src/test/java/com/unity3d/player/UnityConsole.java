/*
 * The start: stands in for the Unity engine, which calls MainActivity's public methods by name. It launches the
 * activity under Robolectric (with the zhong2jp:// link given as its first argument, if any) on a device with
 * Google Play services, then reads lines "Method arg arg ..." from standard input and calls them. A View argument is
 * null (write any word), "" is the empty string. It prints each return value, then any activity started and any new
 * toast. At the end of input the activity is paused, stopped and destroyed, which ends the process.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.valtaren.jpsyndrome.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UnityConsole {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("unity.console.link", args[0]);
        }
        System.exit(JUnitCore.runClasses(UnityConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        String link = System.getProperty("unity.console.link", "");
        Intent launch = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        Toast lastToast = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Method method = find(words[0], words.length - 1);
            if (method == null) {
                System.out.println("no public method " + words[0] + " with " + (words.length - 1) + " arguments");
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1].equals("\"\"") ? "" : words[i + 1];
                values[i] = types[i] == int.class ? Integer.valueOf(word)
                        : types[i] == double.class ? Double.valueOf(word)
                        : types[i] == String.class ? word : null;
            }
            try {
                Object result = method.invoke(activity, values);
                if (method.getReturnType() != void.class) {
                    System.out.println(result);
                }
            } catch (InvocationTargetException e) {
                System.out.println(words[0] + " threw " + e.getCause());
            }
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started.getAction() + " " + started.getData());
                Bundle extras = started.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        System.out.println("  " + key + " = " + extras.get(key));
                    }
                }
            }
            if (ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        controller.pause().stop().destroy();
    }

    private static Method find(String name, int arguments) {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arguments) {
                return method;
            }
        }
        return null;
    }
}
