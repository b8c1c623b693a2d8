package com.daltalix.ui.dao;

/**
 * Notified when the server points are synced or submitted.
 */
public interface IUpdatePoints {

	public void getUpdatePointsFail(String msg);

	public void getUpdatePointsSuc(int score);
}
