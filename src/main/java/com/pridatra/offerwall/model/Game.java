/*
 * Plain data holder for one offer entry. Utils.parseGames fills it field by field from the XML
 * feed, and it exposes a getter and setter per field plus a toString for logging.
 */
package com.pridatra.offerwall.model;

public final class Game  { 
	/**
	 * Taken from the first attribute of the game element, whatever that attribute is called.
	 */
	private int id;
	private  String  name ;
	private  String  imageUrl ;
	private  String  downUrl ;
	private  String  version ;
	/**
	 * Filled from the packName element of the feed.
	 */
	private  String  packageName ;
	/**
	 * Kept as the raw element text; it is never parsed as a number.
	 */
	private  String  fileSize ; 
	/**
	 * Set from the qual element; toString leaves it out.
	 */
	private  String   qual; 

	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getName() {
		return name;
	}
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public final String getImageUrl() {
		return imageUrl;
	}
	public final void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public final String getDownUrl() {
		return downUrl;
	}
	public final void setVersion(String version) {
		this.version = version;
	}
	public final String getVersion() {
		return version;
	}
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public final String getPackageName() {
		return packageName;
	}
	public final void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public final String getFileSize() {
		return fileSize;
	}
	 
	public final void setQual(String qual) {
		this.qual = qual;
	}
	public final String getQual() {
		return qual;
	}
	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Game ["); 
		builder.append("id=");
		builder.append(id); 
		builder.append(", name=");
		builder.append(name);
		builder.append(", imageUrl=");
		builder.append(imageUrl);
		builder.append(", downUrl=");
		builder.append(downUrl);
		builder.append(", version=");
		builder.append(version);
		builder.append(", packagename=");
		builder.append(packageName);
		builder.append(", filesize="); 
		builder.append(fileSize);
		builder.append("]");
		return builder.toString();
	}
 
 
}
