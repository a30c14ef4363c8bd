/*
 * Picks one of three reference resolutions and a magnification, which is the chosen width divided
 * by the smallest width. It then scales sizes by that magnification and redirects asset paths into
 * "res@N" folders. The static methods go through one eagerly created instance.
 * resolveCurrResolution() must run first, since magnification is 0 until then.
 */
package com.lannerex.aa;

public class ResHelper {

    public static final String TAG = ResHelper.class.getName();

    private static ResHelper instance = new ResHelper();

    private Resolution[] resolutions;
    private int magnification;

    public ResHelper() {
        resolutions  = new Resolution[]{
                new Resolution(960, 1600),
                new Resolution(480, 800),
                new Resolution(240, 400)
        };
    }

    private Resolution internalResolveCurrResolution() {

        // The screen width is fixed at 960 here, so the first entry matches exactly and the result
        // is 960x1600 with magnification 4.
        int   screenWidth = 960;
        int   i, resWidth = 960;

        for (i = 0; i < resolutions.length; i++)
        {
            resWidth = resolutions[i].x;

            if (screenWidth == resWidth) {
                break;
            }

            if ((screenWidth < resWidth) && (screenWidth >= (resWidth * 0.6F))) {
                break;
            }

            if ((screenWidth > resWidth) && (screenWidth < (resWidth * 1.5F))) {
                break;
            }

            if ((i == 0) && (screenWidth > resWidth)) {
                break;
            }

            if ((i == resolutions.length - 1) && (screenWidth < resWidth)) {
                break;
            }
        }

        // Integer division by the smallest width: 960 gives 4, 480 gives 2 and 240 gives 1.
        magnification = resWidth / resolutions[resolutions.length - 1].x;
        return resolutions[i];
    }

    private String internalPath(String path) {
        // The path must contain a "/", otherwise substring(-1) throws. Example: "atlas/game.atlas"
        // at magnification 4 becomes "atlas/res@4/game.atlas".
        String filePath = path.substring(path.lastIndexOf("/"));
        return path.substring(0, path.lastIndexOf("/")) + "/res@" + magnification + filePath;
    }

    private int internalSize(int size) {
        return magnification * size;
    }

    private float internalSize(float size) {
        return magnification * size;
    }


    public static Resolution resolveCurrResolution() {
        return instance.internalResolveCurrResolution();
    }

    public static String path(String path) {
        return instance.internalPath(path);
    }

    public static int size(int size) {
        return instance.internalSize(size);
    }

    public static float size(float size) {
        return instance.internalSize(size);
    }

    public class Resolution {
        public final int x;
        public final int y;

        public Resolution(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
