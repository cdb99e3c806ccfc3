/*
 * Maps the weather reply: a nested city object and the weather0 entry for the day.
 */
package tsou.bean;

/**
 * 天气接口的应答：{"city":{"city":"..."},"weather0":{"temperature":"...","logo":"..."}}
 */
public class WeatherJsonBean {
	private City city;
	private WeatherInfo weather0;

	public City getCity() {
		return city;
	}

	public WeatherInfo getWeather0() {
		return weather0;
	}

	/**
	 * Static, so it can be created without an outer WeatherJsonBean instance.
	 */
	public static class City {
		private String city;

		public String getCity() {
			return city;
		}
	}
}
