/*
 * Runs one collection on a TopicCollector, passing the JSON payload when one was given and only
 * the send flag otherwise. The topic level is looked up and only logged. Errors are logged under
 * JCommon and not rethrown.
 */
package cn.jiguang.commons.location;

import org.json.JSONObject;

final class TopicCollectTask implements Runnable {
    final TopicCollector collector;
    final JSONObject data;
    final String tag;
    final boolean sendFlag;

    TopicCollectTask(TopicCollector collector, String tag, JSONObject data, boolean sendFlag) {
        this.collector = collector;
        this.tag = tag;
        this.data = data;
        this.sendFlag = sendFlag;
    }

    @Override
    public final void run() {
        try {
            FeatureSwitches.getInstance();
            int i = FeatureSwitches.topicLevel(tag);
            JLogger.debug("TopicManager", tag + "" + i);

            TopicCollector target = collector;
            JSONObject json = data;

            // A null payload selects the overload that takes only the send flag.
            if (json == null) {
                target.collect(sendFlag);
            } else {
                target.collect(sendFlag, json);
            }
        } catch (Throwable e) {
            JLogger.error("JCommon", "collect task failed, tag:" + tag + ", err:" + e.getMessage());
        }
    }
}
