/*
 * Holds a topic list and joins topic ids into one comma-separated string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TopicsParam implements BaseModel {

    public int totalCount;

    public List<TopicVo> topicList;

    /**
     * 格式化字符串
     *
     * @param topicList 旅记主题列表
     * @return 格式后topics字符串
     */
    public static String getTopicIds(List<TopicVo> topicList) {
        // Null or empty input returns the empty string, which also keeps the trailing-comma
        // removal below from running on an empty builder; for topic ids 3 and 8 the result is 3,8.
        if (topicList == null || topicList.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (TopicVo topicVo : topicList) {
            sb.append(topicVo.topicId + ",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
