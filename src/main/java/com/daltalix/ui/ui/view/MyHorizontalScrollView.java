/*
 * Builds a horizontally scrollable tab bar from an inflated action bar layout: each constructor
 * inflates and adds that layout, and setData stores the titles and callback, then setupTabs wires
 * up the buttons. Each tab is one third of the screen width, and a small indicator image slides
 * beneath the selected tab through translate animations that keep their end position. selectTab
 * recolours the titles, moves the indicator from its last offset to the new one, scrolls the bar,
 * and can call the callback. selectTab needs setData to have run first, because setupTabs creates
 * the indicator and the button list.
 */
package com.daltalix.ui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>自定义的滑动控件
 * <p>其功能为实现滚动条。
 * 
 */
public class MyHorizontalScrollView extends HorizontalScrollView
{  
	// 当前Activity的上下文
	private Context context = null;
    // 导航栏文字集合
    private List titles = null;
    // 存储导航栏按钮集合
    private List tabButtons = null;
    // 自定义单选控件
    private RadioGroup radioGroup = null;
    // 导航栏的选择框（即是随着点击按钮的移动而移动的小图片）
    private ImageView indicator = null;
    // 自定义单选按钮的点击监听事件（用于监听按钮的点击事件）
    private View.OnClickListener clickListener = null;
    // 导航栏点击回调
    public MyActionBarOnclickListener callback = null;
    // 每个导航按钮的宽度
    private int tabWidth;
    // 选择框当前的偏移位置
    private int lastOffset = 0;
    /**
     * The position selectTab animates the indicator to; this starting value is replaced on the
     * first call.
     */
    private int targetOffset = 1;
    /**
     * Left inset of the indicator within a tab, set to a third of tabWidth in setupTabs.
     */
    private int startOffset = 0;
    // 自定义获取资源的帮助类。
	private ResourceHelper resourceHelper = null;
	// 加载本地自定义的按钮标签的视图
	private View actionBarView = null;
    
    public MyHorizontalScrollView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	this.context = context;
    	resourceHelper = ResourceHelper.getInstance(context);
    	actionBarView = resourceHelper.getLayout(context,"mobile7_ge_layout_actionbar");
    	addView(actionBarView);
    }
    
    public MyHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		resourceHelper = ResourceHelper.getInstance(context);
		actionBarView = resourceHelper.getLayout(context,"mobile7_ge_layout_actionbar");
		addView(actionBarView);
	}

	/**
     * <p>设置标签页   
     * */
	private void setupTabs()
	{
		// 获取DisplayMetrics对象，封装有关显示指标的常规信息
		DisplayMetrics dm = new DisplayMetrics();
		// 获取当前手机屏幕分辨率的信息
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three tabs span the screen: a width of 1080 px gives tabWidth 360, an indicator 189 px
		// wide and startOffset 120. Reading the metrics needs the context to be an Activity.
		tabWidth = (int) (dm.widthPixels / 3.0);
		// 为选择框赋值
		indicator = (ImageView )resourceHelper.findView(actionBarView,"iv_actionbar_move");
		indicator.getLayoutParams().width = (int)(tabWidth / 1.9);
		startOffset = tabWidth / 3;
		lastOffset = startOffset;
		// 初始化平移动画（x轴从0移动到起始偏移位置，y轴不变）
		Animation animation  = new TranslateAnimation(0, startOffset, 0, 0);
		// 判断动画是否为空
		if(animation != null)
    	{
			// 使移动之后的控件停留在移动后的位置上
    		animation.setFillAfter(true);
    		// 立即完成移动
        	animation.setDuration(0);
        	// 开始播放动画，移动小图片
        	indicator.startAnimation(animation);
    	}
		// 存储导航按钮
		tabButtons = new ArrayList();
		// 获取自定义的RedioGroup对象
		radioGroup = (RadioGroup ) resourceHelper.findView(actionBarView,"radioGroup");
		// Buttons are looked up by the ids btn1, btn2 and so on, so the layout must hold at least
		// as many such buttons as there are titles.
		radioGroup.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));
		// 存储上边文字集合的size
		int tabSize = titles.size();
		// 判断是否为空
		if (titles != null && tabSize > 0)
		{
			// 遍历存储的文字集合，将其中的导航文字设置在相应的控件的位置上
			for (int i = 0; i < tabSize; i++)
			{
				// 获取自定义按钮对象
				RadioButton raBt = (RadioButton ) resourceHelper.findView(radioGroup,"btn" + (i + 1));  
				// 为按钮设置标签，值为其下标
				raBt.setTag(i); 
				// 设置自定义的按钮监听器
				raBt.setOnClickListener(clickListener);   
				// 设置显示
				raBt.setVisibility(View.VISIBLE);        
				// 设置按钮控件上的文字
				raBt.setText((CharSequence) titles.get(i));     
				raBt.setTextColor(resourceHelper.getColor("ge_cool_white"));   
				raBt.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));
				// 设置宽度
				raBt.getLayoutParams().width = tabWidth;
				// Removing the radio circle leaves only the text and background, so each tab shows
				// as a plain label.
				raBt.setButtonDrawable(null);
				// 为存储自定义按钮集合赋值
				tabButtons.add(raBt);
			}
		}
		// 判断按钮集合是否不为空
		if(tabButtons != null && tabButtons.size() > 0)
		{
			// 获取颜色
			int gotColor = resourceHelper.getColor("ge_white");
			((RadioButton )tabButtons.get(0)).setTextColor(gotColor);   
		}
		
	}
	
	/**
	 *<p>用于设置选中导航按钮文字颜色的高亮显示。 
	 *@param selected 导航按钮标签标记
	 **/
	private void highlightTab(int selected)
	{
		// An index outside 0..size-1 leaves every title in the unselected colour.
		int buttonSize = tabButtons.size();
		// 遍历导航按钮集合，判断标记属于哪个按钮
		for (int i=0; i<buttonSize; i++)
		{    
			RadioButton tab = (RadioButton ) tabButtons.get(i);
			if(i==selected)
			{
			    tab.setTextColor(resourceHelper.getColor("ge_white"));
			}
			else
			{
				tab.setTextColor(resourceHelper.getColor("ge_cool_white"));
				
			}
		}
	}
	
	/**
	 * <p>选中导航按钮标签，该方法会实现自定义滚动条的滚动。
	 * @param index 带选择的导航按钮标签
	 * @param notifyCallback 是否回调点击监听器
	 */
	public void selectTab(int index, boolean notifyCallback)
	{   	
		
		highlightTab(index);  // 选中导航栏，并将其导航栏颜色设置为白色 。
		
		// Example with tabWidth 360 and startOffset 120: index 2 gives 840, the indicator animates
		// there from the previous offset in 50 ms, and the bar scrolls to (2-1)*360+120 = 480, so
		// the tab to its left stays in view.
		targetOffset = tabWidth * index + startOffset;   
		
		// 平移动画
    	Animation animation = new TranslateAnimation(lastOffset, targetOffset, 0, 0);    
    	// Stored so that the next call starts its animation where this one ends.
    	lastOffset = tabWidth * index + startOffset;
    	if(animation != null)
    	{
    		animation.setFillAfter(true);
        	animation.setDuration(50);
        	// 移动自定义小图标--指针
        	indicator.startAnimation(animation);        	
        	// 滚动到对应位置
	        scrollTo((index-1) * tabWidth + startOffset, 0);
	        // 是否回调点击监听器
	        if(notifyCallback){
	        	// callback may be null, since setData only logs that case, so passing
	        	// notifyCallback true with no callback will throw.
	        	callback.onclickCallback(index);
	        }
    	}   
	}
	
	/**
	 * <p> 定义一个实现设置导航栏标签接口。
	 * <p> 固定为按钮点击的监听器(onclickCallback这个方法只需要按照自己的需求写即可)
	 */
	public interface MyActionBarOnclickListener
	{
		void onclickCallback(int index);
	}
	
	/**
	 * <p>设置导航栏按钮标签的文字和监听器
	 * @param tabContent 导航按钮文字
	 * @param scrollViewCallback 按钮监听器
	 * @throws IllegalArgumentException 导航按钮文字为空时抛出异常
	 */
	@SuppressWarnings("unused")
	public void setData(List tabContent, MyActionBarOnclickListener scrollViewCallback)
	{
		// 判断标签按钮名字是否为空
		if(tabContent == null || tabContent.size() == 0)
		{
			// A null or empty list is rejected before any state is changed.
			throw new IllegalArgumentException("导航栏文字集合不能为空并且长度不能为零");
		}
		
		// 监听器为空时输出日志
		if(scrollViewCallback == null)
		{
			LogUtil.log("MyHorizontalScrollView", "导航栏点击监听回调为空，如果为空将不能监听到导航栏的点击");
		}
		
		// Titles and callback must be stored before setupTabs runs, because it reads titles;
		// TabClickListener is built on this view.
		this.titles = tabContent;
		this.callback = scrollViewCallback;
		// 实现点击标签按钮的监听事件
		clickListener = new TabClickListener(this);
		setupTabs();
	}
	
	@Override
	public void scrollTo(int x, int y) 
	{    
		// HorizontalScrollView clamps x to the scrollable range, so the negative x that selectTab
		// passes for index 0 ends at the left edge.
		super.scrollTo(x, y);
	}
}
