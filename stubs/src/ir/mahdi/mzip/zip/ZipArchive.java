// Stand-in for ir.mahdi.mzip.zip.ZipArchive of the mzip-android library: unzips with zip4j.
package ir.mahdi.mzip.zip;

import android.util.Log;

import net.lingala.zip4j.ZipFile;

import java.io.IOException;

public class ZipArchive {
    /**
     * Extracts every entry of zipPath into destPath. The password is used only when the archive
     * is encrypted and a non-empty one is given. Errors are logged, not thrown.
     */
    public void unzip(String zipPath, String destPath, String password) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            if (zip.isEncrypted() && password != null && !password.isEmpty()) {
                zip.setPassword(password.toCharArray());
            }
            zip.extractAll(destPath);
        } catch (IOException | RuntimeException e) {
            Log.e("ZipArchive", "unzip " + zipPath + " failed", e);
        }
    }
}
