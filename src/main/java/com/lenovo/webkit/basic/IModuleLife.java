package com.lenovo.webkit.basic;

/**
 * A module that ModuleLifeControl initializes, releases and tells about the activity's lifecycle.
 */
public interface IModuleLife {
	/**
	 * @return this module, so that it can be registered in the same call
	 */
	public IModuleLife initModule();
	public void releaseModule();
	public void onActivityPause();
	public void onActivityResume();
	public void onActivityStop();
	public void onActivityStart();
}
