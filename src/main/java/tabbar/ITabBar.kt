package tabbar

/** The tab bar that owns a sliding tab strip. */
interface ITabBar
