package es.landezo.itttime.rest.entities;

/**
 * A point as the server sends it: x is the latitude and y the longitude.
 */
public class PGpoint {
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
