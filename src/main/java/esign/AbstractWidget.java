/*
 * Base for widgets that build a Decorator model lazily, lay themselves out with a ShapeVisitor
 * during validation, and register with the owner's dispatcher while attached. addNotify and
 * removeNotify pair registration with unregistration, so an owner must be set before either runs.
 */
package esign;

public abstract class AbstractWidget extends BaseComponent {
  private BendableModel owner;
  private Decorator model;
  private ShapeVisitor layout;

  public AbstractWidget() {
  }

  public AbstractWidget(BendableModel diagram, ShapeVisitor layout) {
    this.owner = diagram;
    this.layout = layout;
  }

  protected abstract Decorator createModel();

  /**
   * createModel builds the model once, on the first call, unless setModel already supplied one;
   * setting null makes the next call build it again.
   */
  public final Decorator getModel() {
    if (model == null) {
      model = createModel();
    }
    return model;
  }

  public final void setModel(Decorator model) {
    this.model = model;
  }

  protected final void setLayout(ShapeVisitor layout) {
    this.layout = layout;
  }

  protected final BendableModel getOwner() {
    return owner;
  }

  protected final void setOwner(BendableModel owner) {
    this.owner = owner;
  }

  @Override
  public final void validate() {
    if (isValid()) {
      return;
    }
    // Layout runs only while invalid and before the superclass validates; a layout must be set,
    // since the no-argument constructor leaves it null.
    layout.visit(this);
    super.validate();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    getDispatcher().register(this);
  }

  protected final Figure getDispatcher() {
    return owner.getSource();
  }

  /**
   * Creates and returns the constraints for this component.
   */
  public ControlPoint createConstraints() {
    ControlPoint constraints = getBounds().getCenter();
    translateToAbsolute(constraints);
    return constraints;
  }

  @Override
  public void removeNotify() {
    getDispatcher().unregister(this);
    super.removeNotify();
  }
}
