/*
 * Converts a latitude and longitude in degrees plus a radius into Cartesian coordinates, with Y
 * toward the poles and longitude 0 on the positive Z axis.
 */
package app.wallpaper;

public final class SphericalPoint {

    public float posX;
    public float posY;
    public float posZ;
    private float latitude;
    private float longitude;
    private float radius;

    private static double toRadians(double angdeg) {
        return Math.PI * angdeg / 180.0d;
    }

    public final void setSpherical(float latitude, float longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        // For latitude 0, longitude 90 and radius 2, posY is 0, posX is 2 and posZ is about 0.
        posY = (float) Math.sin(SphericalPoint.toRadians(this.latitude)) * this.radius;
        posX = (float) (Math.cos(SphericalPoint.toRadians(this.latitude)) * this.radius * Math.sin(SphericalPoint.toRadians(this.longitude)));
        posZ = (float) (Math.cos(SphericalPoint.toRadians(this.latitude)) * this.radius * Math.cos(SphericalPoint.toRadians(this.longitude)));
    }
}
