/*
 * Shifts a latitude/longitude pair by a fixed polar perturbation and returns the result in a
 * simple LatLng value holder.
 */
package com.eldero.android.platform.utils;

// 地图坐标偏移转换算法
public class CoordinateConverter {
    public static double PI = 3.1415926535897932384626;  // π
    public static double EQUATORIAL_RADIUS = 6378245.0;  // 长半轴  a
    public static double ECCENTRICITY_SQUARED = 0.00669342162296594323;  // 偏心率平方

    /**
     * 坐标偏移修正函数
     *
     * @param bdLat 原始纬度
     * @param bdLon 原始经度
     * @return 转换后的坐标
     **/
    public static LatLng applyOffset(double bdLat, double bdLon) {
    	double x = bdLon;
        double y = bdLat;
        // Works in degrees in polar form. The radius gets 0.00002·sin(lat·3000°) and the angle
        // 0.000003·cos(lon·3000°), then the point moves by +0.0065 in longitude and +0.006 in
        // latitude. Example: (0, 0) gives z = 0 and theta = 0.000003, so the result is lat 0.006,
        // lon 0.0065.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI * 3000.0 / 180.0);

        double lon = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        return new LatLng(lat, lon);
    }
    
    /**
     * 经纬度
     */
    public static class LatLng {
        private double latitude;
        private double longitude;
        
        public LatLng(double latitude, double longitude) {
            this.setLatitude(latitude);
            this.setLongitude(longitude);
        }
        
        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
        
        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
		public String toString() {
			// Prints latitude first as "lat,lon", the reverse of the x/y (lon/lat) order used in
			// applyOffset.
			return latitude + "," + longitude;
		}
    }
}
