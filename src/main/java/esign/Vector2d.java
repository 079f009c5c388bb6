/*
 * Mutable two-dimensional vector of doubles with public x and y fields. invert and normalizeVector
 * return new vectors. The in-place operations overwrite this, either from their arguments
 * (two-operand forms such as add(v1, v2)) or with this as one operand (add(v1)). equals compares
 * components exactly, while epsilonEquals allows a tolerance. clone gives an independent copy
 * because both fields are primitives.
 */
package esign;

import java.io.Serializable;

public class Vector2d
    implements Serializable, Cloneable
{
    public double x;
    public double y;

    public Vector2d()
    {
    }

    public Vector2d(final double x , final double y)
    {
        this.x = x;
        this.y = y;
    }

    public Vector2d(final Vector2d v)
    {
        this.x = v.x;
        this.y = v.y;
    }

    public void set(final double x , final double y)
    {
        this.x = x;
        this.y = y;
    }

    public void set(final Vector2d v1)
    {
        this.x = v1.x;
        this.y = v1.y;
    }

    public double[] getValueAsArray()
    {
        final double[] da;
        (da = new double[2])[0] = this.x;
        da[1] = this.y;
        return da;
    }

    @Override
    public String toString()
    {
        // super.toString adds the class name and the Object hash code, so vectors with equal
        // components still print different text.
        return "Vector2d " + super.toString() + ": x=" + this.x + " y=" + this.y;
    }

    /**
     * This overload is picked at compile time when the argument's static type is Vector2d. Both
     * overloads compare components with ==, so 0.0 equals -0.0 and NaN never equals itself.
     */
    public boolean equals(final Vector2d other)
    {
        if (other == null)
        {
            return false;
        }
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public boolean equals(final Object other)
    {
        if (other != null)
        {
            if (other instanceof Vector2d)
            {
                final Vector2d vector = (Vector2d) other;
                return this.x == vector.x && this.y == vector.y;
            }
        }
        return false;
    }

    public Vector2d invert()
    {
        return new Vector2d(-this.x , -this.y);
    }

    public double getEuklidNorm()
    {
        double norm;
        if ((norm = this.x * this.x + this.y * this.y) < 0.0d)
        {
            return 0.0d;
        }
        return Math.sqrt(norm);
    }

    public Vector2d normalizeVector()
    {
        final Vector2d vector2d = new Vector2d(this.x , this.y);
        // The zero vector is returned as an unchanged copy instead of being divided by a zero
        // norm. Example: (3, 4) has norm 5 and becomes (0.6, 0.8).
        if (this.x != 0.0d || this.y != 0.0d)
        {
            final double norm;
            vector2d.x /= (norm = vector2d.getEuklidNorm());
            vector2d.y /= norm;
        }
        return vector2d;
    }

    public final double dot(final Vector2d v)
    {
        return this.x * v.x + this.y * v.y;
    }

    public final double length()
    {
        return Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public final double lengthSquared()
    {
        return this.x * this.x + this.y * this.y;
    }

    public final void normalize(final Vector2d v)
    {
        // A zero-length v gives an infinite inverse length, so both components become NaN;
        // normalizeVector returns zeros in that case instead.
        final double inverseLength = 1.0d / Math.sqrt(v.x * v.x + v.y * v.y);
        this.x = v.x * inverseLength;
        this.y = v.y * inverseLength;
    }

    public final void normalize()
    {
        final double inverseLength = 1.0d / Math.sqrt(this.x * this.x + this.y * this.y);
        this.x *= inverseLength;
        this.y *= inverseLength;
    }

    public final double angle(final Vector2d v1)
    {
        double cosine;
        // The ratio is clamped because rounding can push it just outside [-1, 1], where acos
        // returns NaN. Example: (1, 0) and (0, 1) give cosine 0 and an angle of pi/2. A
        // zero-length vector gives 0/0 = NaN, which passes both checks.
        if ((cosine = this.dot(v1) / (this.length() * v1.length())) < -1.0d)
        {
            cosine = -1.0d;
        }
        if (cosine > 1.0d)
        {
            cosine = 1.0d;
        }
        return Math.acos(cosine);
    }

    /**
     * da must hold at least two elements.
     */
    public final void get(final double[] da)
    {
        da[0] = this.x;
        da[1] = this.y;
    }

    /**
     * Either argument may be this itself, since each component reads only the same component of
     * the inputs before writing it.
     */
    public final void add(final Vector2d v1 , final Vector2d v2)
    {
        this.x = v1.x + v2.x;
        this.y = v1.y + v2.y;
    }

    public final void add(final Vector2d v1)
    {
        this.x += v1.x;
        this.y += v1.y;
    }

    public final void sub(final Vector2d v1 , final Vector2d v2)
    {
        this.x = v1.x - v2.x;
        this.y = v1.y - v2.y;
    }

    public final void sub(final Vector2d v1)
    {
        this.x -= v1.x;
        this.y -= v1.y;
    }

    public final void negate(final Vector2d v1)
    {
        this.x = -v1.x;
        this.y = -v1.y;
    }

    public final void negate()
    {
        this.x = -this.x;
        this.y = -this.y;
    }

    public final void scale(final double s , final Vector2d v1)
    {
        this.x = s * v1.x;
        this.y = s * v1.y;
    }

    public final void scale(final double s)
    {
        this.x *= s;
        this.y *= s;
    }

    /**
     * Sets this to s * v1 + v2. Example: s = 2, v1 = (1, 1) and v2 = (3, 0) give (5, 2).
     */
    public final void scaleAdd(final double s , final Vector2d v1 , final Vector2d v2)
    {
        this.x = s * v1.x + v2.x;
        this.y = s * v1.y + v2.y;
    }

    /**
     * Scales this, not v1: this becomes s * this + v1.
     */
    public final void scaleAdd(final double s , final Vector2d v1)
    {
        this.x = s * this.x + v1.x;
        this.y = s * this.y + v1.y;
    }

    /**
     * Checks each component separately against epsilon, inclusive, rather than the Euclidean
     * distance. (0,0) and (0.1,0.1) with epsilon=0.1 count as equal.
     */
    public boolean epsilonEquals(final Vector2d other , final double epsilon)
    {
        double difference;
        if ((difference = this.x - other.x) < 0.0d)
        {
            difference = -difference;
        }
        if (difference > epsilon)
        {
            return false;
        }
        if ((difference = this.y - other.y) < 0.0d)
        {
            difference = -difference;
        }
        return difference <= epsilon;
    }

    /**
     * Each component of t is limited separately, and max is tested first. Example: min 0, max 1
     * and t = (2, -1) set this to (1, 0).
     */
    public final void clamp(final double min , final double max , final Vector2d t)
    {
        if (t.x > max)
        {
            this.x = max;
        }
        else
        {
            if (t.x < min)
            {
                this.x = min;
            }
            else
            {
                this.x = t.x;
            }
        }
        if (t.y > max)
        {
            this.y = max;
        }
        else
        {
            if (t.y < min)
            {
                this.y = min;
            }
            else
            {
                this.y = t.y;
            }
        }
    }

    public final void clampMin(final double min , final Vector2d t)
    {
        if (t.x < min)
        {
            this.x = min;
        }
        else
        {
            this.x = t.x;
        }
        if (t.y < min)
        {
            this.y = min;
        }
        else
        {
            this.y = t.y;
        }
    }

    public final void clampMax(final double max , final Vector2d t)
    {
        if (t.x > max)
        {
            this.x = max;
        }
        else
        {
            this.x = t.x;
        }
        if (t.y > max)
        {
            this.y = max;
        }
        else
        {
            this.y = t.y;
        }
    }

    public final void absolute(final Vector2d v)
    {
        this.x = Math.abs(v.x);
        this.y = Math.abs(v.y);
    }

    public final void clamp(final double min , final double max)
    {
        if (this.x > max)
        {
            this.x = max;
        }
        else
        {
            if (this.x < min)
            {
                this.x = min;
            }
        }
        if (this.y > max)
        {
            this.y = max;
        }
        else
        {
            if (this.y < min)
            {
                this.y = min;
            }
        }
    }

    public final void clampMin(final double min)
    {
        if (this.x < min)
        {
            this.x = min;
        }
        if (this.y < min)
        {
            this.y = min;
        }
    }

    public final void clampMax(final double max)
    {
        if (this.x > max)
        {
            this.x = max;
        }
        if (this.y > max)
        {
            this.y = max;
        }
    }

    public final void absolute()
    {
        this.x = Math.abs(this.x);
        this.y = Math.abs(this.y);
    }

    /**
     * alpha 0 yields v1 and alpha 1 yields v2. alpha is not limited, so values outside [0, 1]
     * extrapolate. Example: v1 = (0, 0), v2 = (2, 4) and alpha 0.25 give (0.5, 1).
     */
    public final void interpolate(final Vector2d v1 , final Vector2d v2 , final double alpha)
    {
        this.x = (1.0d - alpha) * v1.x + alpha * v2.x;
        this.y = (1.0d - alpha) * v1.y + alpha * v2.y;
    }

    public final void interpolate(final Vector2d v1 , final double alpha)
    {
        this.x = (1.0d - alpha) * this.x + alpha * v1.x;
        this.y = (1.0d - alpha) * this.y + alpha * v1.y;
    }

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached in practice because the class implements Cloneable; the InternalError
            // only satisfies the checked exception.
            throw new InternalError();
        }
    }
}
