/*
 * Event holding a single boolean orientation flag, given to the constructor and changeable by
 * setter.
 */
package com.melreto.social.main.home.homenew.event;

/**
 * 列表的横竖屏状态改变
 *
 */
public class HomeListConfigurationChangedEvent {

	private boolean isPort ;
	
	public HomeListConfigurationChangedEvent(boolean isPort) {
		this.isPort = isPort;
	}

	public void setIsPort(boolean isPort) {
		this.isPort = isPort;
	}

	public boolean isPort() {
		return isPort;
	}
	
}
