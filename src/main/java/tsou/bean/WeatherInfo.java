/*
 * Holds one day's temperature and logo image as strings.
 */
package tsou.bean;

/**
 * 一天的天气
 */
public class WeatherInfo {
	private String temperature;
	private String logo;

	public String getTemperature() {
		return temperature;
	}

	public String getLogo() {
		return logo;
	}
}
