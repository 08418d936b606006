package cn.jiguang.identity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 旧版身份记录文件（dir/name，写入中途的备份为 name.bak）。
 * read 返回文件内容，文件不存在时返回 null；existsButUnreadable 表示文件在但读不出。
 * 每次读的结果经 Listener 上报。
 */
final class RecordFile {

    interface Listener {
        void onEvent(String op, String op2, long bytes, String desc);
    }

    private final File file;
    private final File backup;
    private final Listener listener;

    RecordFile(File dir, String name, Listener listener) {
        this.file = new File(dir, name);
        this.backup = new File(dir, name + ".bak");
        this.listener = listener;
    }

    /**
     * 记录文件所在目录（应用私有 files 目录下）
     */
    static File getDir(Context context, String dirName) {
        return new File(context.getFilesDir(), dirName);
    }

    /**
     * 读出整份记录；主文件缺失时退到备份文件，两者都不存在返回 null，读失败抛 IOException
     */
    synchronized byte[] read() throws IOException {
        File source = file.exists() ? file : (backup.exists() ? backup : null);
        if (source == null) {
            return null;
        }
        try {
            byte[] data = readFully(source);
            report("read", "ok", data.length, source.getName());
            return data;
        } catch (IOException e) {
            report("read", "fail", source.length(), e.toString());
            throw e;
        }
    }

    /**
     * 文件存在但当前不可读（权限或 IO 错误）
     */
    synchronized boolean existsButUnreadable() {
        File source = file.exists() ? file : (backup.exists() ? backup : null);
        if (source == null) {
            return false;
        }
        if (!source.canRead()) {
            return true;
        }
        try (InputStream in = new FileInputStream(source)) {
            in.read();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    private static byte[] readFully(File source) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(16, source.length()));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void report(String op, String op2, long bytes, String desc) {
        if (listener != null) {
            listener.onEvent(op, op2, bytes, desc);
        }
    }
}
