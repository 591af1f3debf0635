package com.jalnetor.game.mini_games.coloring.data;

/**
 * The record of a saved work, written as <name>_data.json beside the painted picture and its
 * thumbnail. Paths are relative to external storage, except a bundled template's path (internal).
 */
public class JsonSavedWork {

	/**
	 * Where this record itself is stored.
	 */
	private String jsonPath;
	private String editedTemplatePath;
	private String editedTemplateThumbPath;
	/**
	 * The template the work started from; internal storage only for a bundled template.
	 */
	private String templatePath;
	/**
	 * The list screen opens a Template_Downloaded work as downloaded, any other value as saved
	 * work.
	 */
	private TemplateData templateData;

	public String getJsonPath() {
		return jsonPath;
	}

	public void setJsonPath(String jsonPath) {
		this.jsonPath = jsonPath;
	}

	public String getEditedTemplatePath() {
		return editedTemplatePath;
	}

	public void setEditedTemplatePath(String editedTemplatePath) {
		this.editedTemplatePath = editedTemplatePath;
	}

	public String getEditedTemplateThumbPath() {
		return editedTemplateThumbPath;
	}

	public void setEditedTemplateThumbPath(String editedTemplateThumbPath) {
		this.editedTemplateThumbPath = editedTemplateThumbPath;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public TemplateData getTemplateData() {
		return templateData;
	}

	public void setTemplateData(TemplateData templateData) {
		this.templateData = templateData;
	}
}
