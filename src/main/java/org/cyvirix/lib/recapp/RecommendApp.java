/*
 * Immutable record of one recommended app as read from the downloaded list: package, activity
 * class, display name, icon key and description.
 */
package org.cyvirix.lib.recapp;

/** One recommended app of the list RecommendAppManager keeps. */
public class RecommendApp {

	private final String packageName;
	private final String className;
	private final String name;
	private final String iconKey;
	private final String description;

	/**
	 * When RecommendAppManager.parse builds a record, missing optional fields arrive as empty
	 * strings.
	 */
	public RecommendApp(String packageName, String className, String name, String iconKey, String description) {
		this.packageName = packageName;
		this.className = className;
		this.name = name;
		this.iconKey = iconKey;
		this.description = description;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getName() {
		return name;
	}

	/** The icon's address; its cached file is <cacheDir>/<Encoder.encode(iconKey)>.pdata. */
	public String getIconKey() {
		return iconKey;
	}

	public String getDescription() {
		return description;
	}
}
