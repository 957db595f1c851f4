package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @Test
    public void screen() throws Exception {
        MallTests.logIn(1);
        if (System.getProperty("scratch.log") != null) ShadowLog.stream = System.out;
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(System.getProperty("scratch.act"));
        Intent in = new Intent();
        String extras = System.getProperty("scratch.extras", "");
        for (String kv : extras.split(",")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=");
            if (p[1].startsWith("i")) in.putExtra(p[0], Integer.parseInt(p[1].substring(1)));
            else if (p[1].startsWith("b")) in.putExtra(p[0], Boolean.parseBoolean(p[1].substring(1)));
            else in.putExtra(p[0], p[1].substring(1));
        }
        Activity a = Robolectric.buildActivity(c, in).setup().get();
        MallTests.settle();
        for (String click : System.getProperty("scratch.click", "").split(",")) {
            if (click.isEmpty()) continue;
            View v = MallTests.text(a.getWindow().getDecorView(), click);
            System.out.println("CLICK " + click + " -> " + v);
            if (v != null) v.performClick();
            MallTests.settle();
        }
        dump(a.getWindow().getDecorView(), "");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("/tmp/mall-scratch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safe(v) : "";
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    static String safe(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#"; } }
}
