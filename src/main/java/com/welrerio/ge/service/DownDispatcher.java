package com.welrerio.ge.service;

import com.welrerio.ge.bean.Task;
import com.welrerio.ge.util.Downloader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

final class DownDispatcher extends Thread {

	final DownService downService;
	private boolean running = false;

	public DownDispatcher(DownService downService) {
		super();
		this.downService = downService;
	}

	/**
	 * 取消所有等待中的任务，并通知正在运行的下载器取消下载
	 */
	public void stopAll() {
		while (downService.downQueue != null
				&& downService.downQueue.peek() != null) {
			Task task = downService.downQueue.poll();
			task.setType(Task.TYPE_CANCEL);
			// 通知任务已取消
			downService.listener.onDownCanceled(null, task);
		}
		synchronized (this) {
			this.notify();
		}
		for (int i = 0; i < downService.downloaderArray.length; i++) {
			if (downService.downloaderArray[i] != null
					&& downService.downloaderArray[i].isRunning()) {
				downService.downloaderArray[i].cancelDown();
			}
		}
	}

	public void enqueue(Task task) {
		switch (task.getType()) {
		case Task.TYPE_DOWN:
			downService.downQueue.offer(task);
			break;
		case Task.TYPE_CANCEL:
			downService.cancelQueue.offer(task);
			break;
		case Task.TYPE_DOWN_AGAIN:
			downService.downQueue.offer(task);
			break;
		default:
			break;

		}
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * 空闲下载器的索引
	 * 
	 * @param downloaders
	 *            数组
	 */
	private int findIdleDownloaderIndex(Downloader[] downloaders) {
		int idle = -1;
		for (int i = 0; i < downloaders.length; i++) {
			if (downloaders[i] == null || !downloaders[i].isRunning()) {
				idle = i;
			}
		}
		return idle;

	}

	/**
	 * 查询当前在下载 参数task的最后一个下载器索引
	 */
	private int findDownloaderIndexByTask(Downloader[] downloaders, Task task) {
		int index = -1;
		for (int i = 0; i < downloaders.length; i++) {
			if (downloaders[i] != null && downloaders[i].isRunning()) {
				if (downloaders[i].getDownBean() != null
						&& downloaders[i].getDownBean().equals(
								task.getDownBean())) {
					index = i;
				}

			}
		}
		return index;

	}

	/***
	 * 去除重复的task. 原理是：Set集合不允许有重复的数据，遍历整个队列，把每个元素放到set集合中，若果结果为false，则为重复数据，就把他从队列中移除掉
	 */
	private void removeDuplicates(ConcurrentLinkedQueue queue) {
		Set set = new HashSet();
		for (Iterator iter = queue.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (!set.add(element)) // 如果有重复，调用remove
				iter.remove();
		}
	}
	
	private void removeDuplicateTasks() {
		//除去重复任务
		if (downService.downQueue != null && !downService.downQueue.isEmpty()) {
			removeDuplicates(downService.downQueue);
		}

		if (downService.cancelQueue != null
				&& !downService.cancelQueue.isEmpty()) {
			removeDuplicates(downService.cancelQueue);
		}
	}
	
	private void processCancelQueue(){
		// 处理取消队列
		if (downService.cancelQueue == null || downService.cancelQueue.isEmpty()) {
			return;
		}
		while (downService.cancelQueue.peek() != null) {
			Task task = downService.cancelQueue.poll();
			if (downService.downQueue != null
					&& !downService.downQueue.isEmpty() && downService.downQueue.contains(task)) {
				downService.downQueue.remove(task);
				downService.listener.onDownCanceled(null, task);
				downService.L(task.getDownBean().getId()
						+ " 还在下载等待队列中，  已经被取消");
			}
			//在下载器中取消
			int index = findDownloaderIndexByTask(downService.downloaderArray, task);
			// 查询目前下载此应用的下载器索引
			if (index != -1) {
				downService.downloaderArray[index].cancelDown();
				downService.L(task.getDownBean().getId() + " 在 " + index
						+ " 中， 已通知该下载器取消该任务");
			}
			if (index == -1 && (downService.downQueue == null || downService.downQueue.isEmpty())) {
				downService.L(task.getDownBean().getId() 
						+ " 在下载器 和 下载队列中，均未发现该任务，直接取消");
				downService.listener.onDownCanceled(null, task);
			}
		}
	}
	
	private void dispatchDownQueue(){
		if (downService.downQueue == null || downService.downQueue.isEmpty()) {
			return;
		}
		while (downService.downQueue.peek() != null) {
			for (int i = 0; i < downService.downloaderArray.length; i++) {
				// 当前要分配任务
				Task task = downService.downQueue.peek();
				// 先判断是否有任务还在下载当中
				int index = downService.getDownLoaderIndexById(task.getDownBean().getId());
				if (index != -1) {
					// 表示目前已经有下载器正在下载了（或者刚刚通知下载完毕了，异步线程没有消除） 此任务应该从队列中剔除，继续下一任务
					downService.downQueue.poll();
					downService.L(task.getDownBean().getId()
							+ " 任务,已经在  " + index + " 号下载器中下载，改任务无需分配新下载器，只退出下载任务队列");
					break;
				}
				if (downService.downloaderArray[i] == null) {
					downService.downloaderArray[i] = new Downloader(i, downService, downService.listener);
					task = downService.downQueue.poll();
					downService.downloaderArray[i].executeTask(task);
					downService.L("创建 " + i + " 下载器，下载 "
							+ task.getDownBean().getId() + " 任务");
					break;
				} else if (!downService.downloaderArray[i].isRunning()) {
					task = downService.downQueue.poll();
					downService.downloaderArray[i].executeTask(task);
					downService.L(i + " 下载器 空闲中，分配去下载 "
							+ task.getDownBean().getId() + " 任务");
					break;
				}
			}
			// 查询是否存在空闲下载器，如果没有索引是-1
			int idleIndex = findIdleDownloaderIndex(downService.downloaderArray);
			// 不存在空闲下载器，退出下载队列
			if (idleIndex == -1) {
				break;
			}
		}
	}

	@Override
	public void run() {

		running = true;
		while (running) {
			try {
				removeDuplicateTasks();
				
				processCancelQueue();
				
				dispatchDownQueue();
				
				if (downService.cancelQueue != null && downService.cancelQueue.isEmpty()
						&& downService.downQueue != null && downService.downQueue.isEmpty()) {
					synchronized (this) {
						wait();
					}
				} else {
					Thread.sleep(2000);
				}

			} catch (Exception e) {
				downService.L(e);
			}
		}
		
		stopAll();
		
		super.run();
	}
}
