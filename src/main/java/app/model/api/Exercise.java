/*
 * Plain holder for an exercise's name, description and three int settings, all set by the single
 * constructor; the code fixes no units.
 */
package app.model.api;

public final class Exercise {
    public String name;
    public int duration;
    public int breakTime;
    public int repeatCount;
    public String description;

    public Exercise(String name, int duration, int breakTime, int repeatCount, String description) {
        this.name = name;
        this.duration = duration;
        this.breakTime = breakTime;
        this.repeatCount = repeatCount;
        this.description = description;
    }
}
