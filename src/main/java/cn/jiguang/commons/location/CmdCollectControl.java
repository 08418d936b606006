/*
 * Decides whether a command may be collected, using per-command limits from a JSON config and
 * counters in KvStore. Commands other than 4, 5 and 88 pass unconditionally. For those three the
 * config's content block is parsed, and checkCollectLimit requires enough recorded cold starts and
 * unused quota in the current hour period, then consumes one unit of quota.
 * incrementColdStartCount feeds the cold start counter, and both public entry points lock the
 * instance so counter reads and writes do not interleave.
 */
package cn.jiguang.commons.location;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public final class CmdCollectControl {
    // CmdCollectControl instance
    public static CmdCollectControl getInstance() {
        return CmdCollectControlHolder.INSTANCE;
    }

    private CmdCollectControl() {
    }

    CmdCollectControl(byte marker) {
        this();
    }

    // 是否允许上报命令
    public final boolean shouldCollectCmd(int cmd, JSONObject config) {
        synchronized (this) {
            try {
                if (!isCollectableCmd(cmd)) {
                    // Commands outside the collectable set are allowed without any config or quota
                    // check.
                    return true;
                }
                JLogger.debug("CmdColCtrl", "" + cmd);
                CmdCollectConfig cmdConfig = parseCmdConfig(cmd, config);
                if (cmdConfig == null) {
                    JLogger.debug("CmdColCtrl", "" + cmd + ", cfg=inv");
                    // For collectable commands, a missing, mismatched or invalid config denies
                    // collection.
                    return false;
                }
                return checkCollectLimit(cmdConfig);
            } catch (Throwable unused) {
                return false;
            }
        }
    }

    // 增加冷启动次数计数
    public final synchronized void incrementColdStartCount() {
        try {
            int currentCount = readCount("cmd_collect_cold_start_count");
            // Stops at Integer.MAX_VALUE so the increment cannot overflow to a negative count.
            if (currentCount >= Integer.MAX_VALUE) {
                JLogger.debug("CmdColCtrl", "");
                return;
            }
            int nextCount = currentCount + 1;
            KvStore.getInstance().putInt("cmd_collect_cold_start_count", nextCount);
            JLogger.debug("CmdColCtrl", "" + nextCount);
        } catch (Throwable unused) {
        }
    }

    // 检查采集依赖次数和上报频率；仅校验通过后消费本轮采集额度
    private synchronized boolean checkCollectLimit(CmdCollectConfig cmdConfig) {
        try {
            if (cmdConfig == null || !isConfigValid(cmdConfig)) {
                JLogger.debug("CmdColCtrl", "cfg=inv");
                return false;
            }
            JLogger.debug("CmdColCtrl", "" + cmdConfig.cmd + "" + cmdConfig.colDelayTimes + "" + cmdConfig.hourOn + "" + cmdConfig.hourTimes);
            int readCount = readCount("cmd_collect_cold_start_count");
            // colDelayTimes is a minimum cold start count; e.g. 3 denies at counts 0 to 2 and
            // allows from 3.
            if (readCount < cmdConfig.colDelayTimes) {
                JLogger.debug("CmdColCtrl", "" + cmdConfig.cmd + ", cb: cur=" + readCount + ", req=" + cmdConfig.colDelayTimes);
                return false;
            }
            long alignToHourPeriod = alignToHourPeriod(System.currentTimeMillis(), cmdConfig.hourOn);
            // -1 is the failure value of alignToHourPeriod.
            if (alignToHourPeriod == -1) {
                JLogger.debug("CmdColCtrl", "" + cmdConfig.cmd + ", ps=inv");
                return false;
            }
            KvStore store = KvStore.getInstance();
            String str = "cmd_collect_period_start_" + cmdConfig.cmd;
            String str2 = "cmd_collect_period_count_" + cmdConfig.cmd;
            // The stored count applies only when the stored period start equals the current one. A
            // new period counts from 0 without clearing storage first.
            int readCount2 = store.getLong(str, -1L) == alignToHourPeriod ? Math.max(store.getInt(str2, 0), 0) : 0;
            if (readCount2 >= cmdConfig.hourTimes) {
                JLogger.debug("CmdColCtrl", "" + cmdConfig.cmd + "" + alignToHourPeriod + ", use=" + readCount2 + ", max=" + cmdConfig.hourTimes);
                return false;
            }
            // Quota is consumed only here, after every check passed; e.g. hourTimes 2 allows two
            // calls per period and denies the third.
            int nextCount = readCount2 + 1;
            store.putLong(str, alignToHourPeriod);
            store.putInt(str2, nextCount);
            JLogger.debug("CmdColCtrl", "" + cmdConfig.cmd + "" + alignToHourPeriod + ", use=" + nextCount + "/" + cmdConfig.hourTimes);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    // 解析指定类型命令
    private CmdCollectConfig parseCmdConfig(int cmd, JSONObject config) {
        try {
            if (config == null) {
                JLogger.debug("CmdColCtrl", "" + cmd + ", env=null");
                return null;
            } else if (config.optInt("cmd", -1) != cmd) {
                JLogger.debug("CmdColCtrl", "cm: exp=" + cmd + ", act=" + config.optInt("cmd", -1));
                return null;
            } else {
                JSONObject optJSONObject = config.optJSONObject("content");
                if (optJSONObject == null) {
                    JLogger.debug("CmdColCtrl", "" + cmd + ", ct=null");
                    return null;
                }
                return buildCmdConfig(cmd, optJSONObject);
            }
        } catch (Throwable unused) {
            return null;
        }
    }

    // 读取计数，异常或负值时回退为0
    private static int readCount(String key) {
        try {
            return Math.max(KvStore.getInstance().getInt(key, 0), 0);
        } catch (Throwable unused) {
            return 0;
        }
    }

    // 是否属于可采集命令
    private static boolean isCollectableCmd(int cmd) {
        return cmd == 4 || cmd == 5 || cmd == 88;
    }

    // 是否在允许的小时周期取值列表内
    private static boolean isCmdInList(int cmd) {
        try {
            for (int i : cmdCodes) {
                if (i == cmd) {
                    return true;
                }
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    // 配置是否有效
    private static boolean isConfigValid(CmdCollectConfig cmdConfig) {
        try {
            // Requires a collectable cmd, colDelayTimes of at least 0, hourOn listed in cmdCodes
            // and hourTimes of at least 1.
            return cmdConfig != null && isCollectableCmd(cmdConfig.cmd) && cmdConfig.colDelayTimes >= 0 && isCmdInList(cmdConfig.hourOn) && cmdConfig.hourTimes > 0;
        } catch (Throwable unused) {
            return false;
        }
    }

    // 解析单命令配置
    private static CmdCollectConfig buildCmdConfig(int cmd, JSONObject jSONObject) {
        try {
            // Missing keys become -1, which fails validation, so all three values must be present.
            int optInt = jSONObject.optInt("col_delay_times", -1);
            int optInt2 = jSONObject.optInt("hour_on", -1);
            int optInt3 = jSONObject.optInt("hour_times", -1);
            CmdCollectConfig cmdConfig = new CmdCollectConfig(cmd, optInt, optInt2, optInt3);
            if (!isConfigValid(cmdConfig)) {
                JLogger.debug("CmdColCtrl", "" + cmd + "" + optInt + "" + optInt2 + "" + optInt3);
                return null;
            }
            return cmdConfig;
        } catch (Throwable unused) {
            return null;
        }
    }

    // 将时间戳对齐到频率分组起点
    private static long alignToHourPeriod(long ts, int report) {
        try {
            Calendar instance = Calendar.getInstance(shanghaiTimeZone);
            instance.setTimeInMillis(ts);
            // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. E.g. 14:37
            // with report 6 gives 14 - 2 = 12, i.e. 12:00:00.000. A report of 0 throws
            // ArithmeticException and yields -1.
            int hour = instance.get(11);
            instance.set(11, hour - (hour % report));
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            return instance.getTimeInMillis();
        } catch (Throwable unused) {
            return -1;
        }
    }

    /**
     * Period boundaries follow this fixed zone regardless of the device's zone.
     */
    private static final TimeZone shanghaiTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
    // 允许的小时周期取值列表
    private static final int[] cmdCodes = new int[]{};
}
