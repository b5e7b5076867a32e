/*
 * Walks a directory tree and prints a report for every directory holding at least one of eight
 * border piece images. patrol recurses depth first, and each qualifying directory gets a new
 * BorderPatrol whose constructor does all the checking. It checks whether title.xml is present and
 * checks the name and pixel size of sample.png and thumbnail.png. It then loads the piece images
 * into a per-instance map and compares the heights of the top row and the bottom row, printing one
 * line per problem under the directory name.
 */
package com.alvator.border;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class BorderPatrol {

    public static void main(String[] args)
            throws IOException {
        String[] dirs = args;
        if (dirs.length < 1) {
            System.out.println("Usage: BorderPatrol dir");
            System.exit(-1);
        }
        BorderPatrol.patrol(new File(dirs[0]));
    }

    /**
     * Checks dir before its children, so a parent is reported before anything below it. listFiles
     * gives null when dir cannot be listed, which just ends that branch.
     */
    protected static void patrol(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        if (isBorderDir(files)) new BorderPatrol(dir);
        for (File file : files) {
            if (file.isDirectory()) patrol(file);
        }
    }

    /**
     * Only the eight piece names count; sample.png, thumbnail.png or title.xml alone do not
     * qualify a directory.
     */
    protected static boolean isBorderDir(File[] files) {
        for (File file : files) {
            if (m_SpecialNames.contains(file.getName()))  return (true);
        }
        return (false);
    }

    protected BorderPatrol(File dir)
            throws IOException {
        System.out.println(dir.getName());
        if (new File(dir, "title.xml").exists()) System.out.println(" + title");
        File sampleFile = new File(dir,"sample.png");
        if (!sampleFile.exists()) System.out.println(" - sample");
        File thumbnailFile = new File(dir,"thumbnail.png");
        if (!thumbnailFile.exists()) System.out.println(" - thumbnail");
        // On a file system that ignores letter case, a file such as Sample.PNG passes the exists
        // check above, but its canonical path can carry the stored name and so fail here.
        if (!sampleFile.getCanonicalPath().endsWith("sample.png")) System.out.println(" - sample filename wrong");
        if (!thumbnailFile.getCanonicalPath().endsWith("thumbnail.png")) System.out.println(" - thumbnail filename wrong");
        if (sampleFile.exists()) {
            // An IOException here is not caught and ends the whole walk; a null result means no
            // installed reader recognised the file.
            BufferedImage image = ImageIO.read(sampleFile);
            if (image == null) System.out.println(" - Bad image file: "+sampleFile.getAbsolutePath());
            else if (image.getWidth() != 300 || image.getHeight() != 300) System.out.println(" - sample image size: "+image.getWidth()+","+image.getHeight());
        }
        if (thumbnailFile.exists()) {
            BufferedImage image = ImageIO.read(thumbnailFile);
            if (image == null) System.out.println(" - Bad image file: "+thumbnailFile.getAbsolutePath());
            else if (image.getWidth() != 64 || image.getHeight() != 64) System.out.println(" - thumb image size: " + image.getWidth() + "," + image.getHeight());
        }
        loadImages(dir);
        // A missing piece measures 0, which equal ignores; left and right pieces are loaded but
        // never measured.
        int heightTL = getHeight("topleft.png");
        int heightT = getHeight("top.png");
        int heightTR = getHeight("topright.png");
        if (!equal(heightTL, heightT, heightTR)) System.out.println(" - Tops are different heights: "+heightTL+","+heightT+","+heightTR);
        int heightBL = getHeight("bottomleft.png");
        int heightB = getHeight("bottom.png");
        int heightBR = getHeight("bottomright.png");
        if (!equal(heightBL, heightB, heightBR)) System.out.println(" - Bottoms are different heights: "+heightBL+","+heightB+","+heightBR);
    }

    /**
     * True when i, j and k hold at most one distinct non-zero value. The scan starts at bit 1 to
     * skip 0, the height getHeight gives a missing image. For 0, 8, 8 the second scan past 8 finds
     * nothing, so the result is true. For 8, 10, 8 it finds 10, so the result is false.
     */
    protected boolean equal(int i, int j, int k) {
        BitSet b = new BitSet();
        b.set(i);
        b.set(j);
        b.set(k);
        int l = b.nextSetBit(1);
        if (l < 0) return (true);
        l = b.nextSetBit(l+1);
        return (l < 0);
    }

    protected int getWidth(String filename) {
        BufferedImage image = m_Images.get(filename);
        return (image == null) ? 0 : image.getWidth();
    }

    protected int getHeight(String filename) {
        BufferedImage image = m_Images.get(filename);
        return (image == null) ? 0 : image.getHeight();
    }

    /**
     * Missing files, unreadable ones and ones no reader recognises all come back null and are left
     * out, so getHeight reports them as 0.
     */
    protected void loadImages(File dir) {
        m_Images = new HashMap<>();
        for (String filename : m_SpecialNames) {
            BufferedImage image = loadImage(new File(dir,filename));
            if (image != null) m_Images.put(filename, image);
        }
    }

    protected static BufferedImage loadImage(File file) {
        if (file.exists()) {
            try {
                return (ImageIO.read(file));
            }
            catch (IOException ex) {
                System.out.println(" - Bad image file: "+file.getAbsolutePath());
                return (null);
            }
        }
        else return (null);
    }

    /**
     * These names both mark a border directory and are the pieces loadImages tries to read.
     */
    private static Set<String> m_SpecialNames = new HashSet<String>();
    static {
        m_SpecialNames.add("top.png");
        m_SpecialNames.add("topleft.png");
        m_SpecialNames.add("topright.png");
        m_SpecialNames.add("bottom.png");
        m_SpecialNames.add("bottomleft.png");
        m_SpecialNames.add("bottomright.png");
        m_SpecialNames.add("left.png");
        m_SpecialNames.add("right.png");
    }

    private Map<String, BufferedImage> m_Images;

}
