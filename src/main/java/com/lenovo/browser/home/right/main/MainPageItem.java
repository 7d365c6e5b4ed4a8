/*
 * Gives PageModel a home-page item name without adding any members.
 */
package com.lenovo.browser.home.right.main;

public class MainPageItem extends PageModel {
}
