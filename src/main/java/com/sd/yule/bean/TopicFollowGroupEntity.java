/*
 * Serializable group pairing a name with a list of TopicFollowEntity members. For Java
 * serialization to succeed, every member in the list must also be serializable.
 */
package com.sd.yule.bean;

import java.io.Serializable;
import java.util.List;

public class TopicFollowGroupEntity implements Serializable {
	private String groupName;//组名称
	
	private List<TopicFollowEntity> topicFollowEntities;//组成员

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<TopicFollowEntity> getTopicFollowEntities() {
		return topicFollowEntities;
	}

	public void setTopicFollowEntities(List<TopicFollowEntity> topicFollowEntities) {
		this.topicFollowEntities = topicFollowEntities;
	}
	
}
