/*
 * Wraps a BooleanSetting preference with typed access for setting items. Each subclass's
 * onValueSet marks the value as set and writes into the preference only values of its expected
 * type; other input just sets the flag. commitValue writes the preference's default value back
 * into it. ChoiceSettingValue also resets its selection to the default option. TextSettingValue
 * carries only a title and summary, with no preference.
 */
package com.lenovo.browser.settinglite;

import java.util.ArrayList;

import unnamed.BooleanSetting;

public class SettingValue {
	
	protected BooleanSetting preference;
	protected boolean valueSet;

	public SettingValue(BooleanSetting preference) {
		this.preference = preference;
	}

	protected void onValueSet(Object newValue) {
		// Set even when a subclass then rejects the value for its type.
		valueSet = true;
	}
	
	protected boolean hasPreference() {
		return preference != null;
	}

	/**
	 * Returns the preference's default, not its stored value, or null when there is no preference.
	 */
	protected Object getValue() {
		return preference != null ? preference.getDefaultValue() : null;
	}

	protected void commitValue() {
		// Resets the stored value to its default; does nothing without a preference.
		if (preference != null)
			preference.setValue(preference.getDefaultValue());
	}
	
	public static class SwitchSettingValue extends SettingValue {

		public SwitchSettingValue(BooleanSetting preference) {
			super(preference);
		}
		
		public boolean isChecked() {
			// Reads the preference directly, so it needs a non-null preference.
			return preference.getBoolean();
		}

		@Override
		protected void onValueSet(Object newValue) {
			super.onValueSet(newValue);
			if (newValue != null && newValue instanceof Boolean) {
				preference.setValue(newValue);
			}
		}
	}
	
	public static class BooleanSettingValue extends SettingValue {

		public BooleanSettingValue(BooleanSetting preference) {
			super(preference);
		}
		
		public boolean isChecked() {
			return preference.getBoolean();
		}

		@Override
		protected void onValueSet(Object newValue) {
			super.onValueSet(newValue);
			if (newValue != null && newValue instanceof Boolean) {
				preference.setValue(newValue);
			}
		}
	}
	
	public static class SettingOption {
		String label;
		Object value;
		/**
		 * Stays null when the two-argument constructor is used.
		 */
		String key;
		
		public SettingOption(String label, Object value) {
			this(label, value, null);
		}
		
		public SettingOption(String label, Object value, String key) {
			this.label = label;
			this.value = value;
			this.key = key;
		}
		
		public void setValue(Object value) {
			this.value = value;
		}
	}
	
	public static class ChoiceSettingValue extends SettingValue {
		ArrayList<SettingOption> options;
		SettingOption defaultOption;
		public SettingOption selectedOption;
		String title;
		String summary;

		public ChoiceSettingValue(BooleanSetting preference, SettingOption[] options, String title, String summary){
			super(preference);
			
			// For each option, the default index comes from the preference default when it is an
			// Integer, otherwise 0, and the selected index from the stored int. E.g. three
			// options, default 1 and stored 2 give defaultOption = options[1] and selectedOption =
			// options[2]. An out-of-range stored index leaves selectedOption null, and a null or
			// empty array leaves options null.
			if (options != null) {
				SettingOption option;
				int index;
				for(int i = 0; i < options.length; i++) {
					option = options[i];
					if (this.options == null) {
						this.options = new ArrayList<SettingOption>();
					}
					this.options.add(option);
					
					Object value = preference.getDefaultValue();
					int selectedIndex = preference.getInt();
					index = 0;
					if (value != null) {
						if (value instanceof Integer) {
							index = (Integer) value;
						}
					}
					
					if (i == index)
						defaultOption = option;
					if (i == selectedIndex) {
						selectedOption = option;
					}
				}
			}
			this.title = title;
			this.summary = summary;
		}
		
		public SettingOption getSelectedOption() {
			return selectedOption;
		}
		
		@Override
		protected void onValueSet(Object newValue) {
			super.onValueSet(newValue);
			if (newValue != null && newValue instanceof Integer) {
				int id = (Integer) newValue;
				// The Integer is used as a list index, so it must lie within the options list; the
				// option and the stored int are updated together.
				selectedOption = options.get(id);
				preference.setValue(id);
			}
		}
		
		@Override
		protected void commitValue() {
			super.commitValue();
			// Selection follows the preference back to the default option.
			selectedOption = defaultOption;
		}
	}

	public static class StringSettingValue extends SettingValue {

		public StringSettingValue(BooleanSetting preference) {
			super(preference);
		}
		
		public String getStringValue() {
			return preference.getString();
		}

		@Override
		protected void onValueSet(Object newValue) {
			super.onValueSet(newValue);
			if (newValue != null && newValue instanceof String) {
				preference.setValue(newValue);
			}
		}
	}
	
	public static class TextSettingValue extends SettingValue {

		String title;
		String summary;
		
		public TextSettingValue(String title, String summary) {
			// No preference: hasPreference is false, getValue is null and commitValue does
			// nothing.
			super(null);
			this.title = title;
			this.summary = summary;
		}
		
		
	}
}
